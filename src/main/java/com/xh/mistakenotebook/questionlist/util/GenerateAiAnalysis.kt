/*
 * Builds HTML pages that load MathJax from the app's assets to show question text with formulas,
 * and shields formula spans from other text processing. toHtml puts the body into the page as
 * ready HTML, while toHtmlNoFormat escapes the body into a JavaScript string, converts it from
 * Markdown with marked.js, and only then typesets it. replaceMathBlocks and restoreMathBlocks work
 * as a pair: the first swaps each formula for a placeholder and returns the formulas in order, and
 * the second puts them back in that same order. Text changed between the two calls must therefore
 * keep its placeholders and their order.
 */
package com.xh.mistakenotebook.questionlist.util

/**
 * Holds no state; every function works only on its arguments.
 */
object GenerateAiAnalysis {
    /**
     * 将题目内容包装为带MathJax公式渲染和答案显示切换的HTML页面
     */
    fun toHtml(bodyString: String?): String {
        // The body is inserted as-is, so it must already be HTML, and null gives an empty body.
        // Inside the raw string, ${'$'} emits a literal dollar sign, which gives MathJax its $...$
        // and $$...$$ delimiters and gives the script the JavaScript template
        // answer${questionNumber}. The script expects the body to hold paired elements with ids
        // answerN and btnN; for example, showAnswer(3) toggles answer3 and relabels btn3. An empty
        // inline display also counts as hidden, because the .answer class hides answers through
        // CSS rather than through the style attribute.
        return """
            <!DOCTYPE html>
            <html lang="en">
            <head>
                <meta charset="UTF-8">
                <meta name="viewport" content="width=device-width, initial-scale=1.0">
                <script type="text/javascript">
                    window.MathJax = {
                        tex: {
                            inlineMath: [['${'$'}', '${'$'}'], ['\\(', '\\)']],
                            displayMath: [['${'$'}${'$'}', '${'$'}${'$'}'], ['\\[', '\\]']],
                            processEscapes: true
                        },
                        svg: { fontCache: 'global' }
                    };
                </script>
                <script type="text/javascript" src="file:///android_asset/mathjax/es5/tex-mml-chtml.js"></script>
                <style>
                    body {
                        font-size: 17px;
                        padding: 0px 31px 23px 31px;
                    }
            
                    .answer {
                        margin-top: 7px;
                        padding: 0px;
                        display: none; 
                        background-color: rgba(0, 0, 0, 0.04); /* 黑色背景，4% 透明度 */
                        color: #000000cc; /* 颜色 */
                    }
            
                    .showAnswer {
                        display: inline-block; /* 使其只包裹内容 */
                        padding: 0px 0px;
                        cursor: pointer;
                        background-color: #ffffff; /* 按钮背景色 */
                        color: #3684f7; /* 初始文字颜色：蓝色 */
                        border: 1px solid #00000000; /* 边框颜色 */
                        border-radius: 3px;
                    }
            
                    .showAnswer.red-text {
                        color: #ff483f; /* 点击后文字颜色：红色 */
                        background-color: #ffffff;
                        border: 1px solid #00000000; /* 根据需要更改边框颜色 */
                        margin-bottom: 7px;
                    }
                    
                    p {
                        margin-bottom: 7px;
                        color: #000000cc; /* 颜色 */
                    }
            
                    h3 {
                        margin-top: 23px;
                        margin-bottom: 7px;
                        color: #00000099; /* 标题颜色 */
                        font-weight: normal; /* 设置为常规字体 */
                        font-size: 17px;
                    }
                </style>
            </head>
            <body>
                ${bodyString ?: ""}
                <script>
                    function showAnswer(questionNumber) {
                        const answerId = `answer${'$'}{questionNumber}`;
                        const answerElement = document.getElementById(answerId);
                        const buttonId = `btn${'$'}{questionNumber}`;
                        const buttonElement = document.getElementById(buttonId);
                        
                        if (answerElement.style.display === "none" || answerElement.style.display === "") {
                            answerElement.style.display = "inline";/* 使背景仅跟随文字 */
                            buttonElement.textContent = "答案:";
                            buttonElement.classList.add("red-text");
                        } else {
                            answerElement.style.display = "none";
                            buttonElement.textContent = "查看答案";
                            buttonElement.classList.remove("red-text");
                        }
                    }
                </script>
            </body>
            </html>
    """.trimIndent()
    }

    /**
     * Renders Markdown that contains formulas rather than ready HTML; null is treated as empty
     * text.
     */
    fun toHtmlNoFormat(bodyString: String?): String {
        // The body passes through escapeJsString and into a JavaScript template literal, so no
        // character can end the literal early or start a ${} interpolation. MathJax
        // auto-typesetting is turned off, and typesetPromise runs on the container only after
        // startup resolves, so it sees the HTML that marked has already inserted. A resize runs it
        // again. If marked is undefined, the container stays empty while MathJax still runs over
        // it.
        return """
            <!DOCTYPE html>
            <html lang="zh-CN">
            <head>
                <meta charset="UTF-8">
                <meta name="viewport" content="width=device-width, initial-scale=1.0, user-scalable=no">
                <!-- 引入Markdown解析库 -->
                <script type="text/javascript" src="file:///android_asset/mathjax/es5/marked.min.js"></script>

                <!-- 配置MathJax -->
                <script type="text/javascript">
                    window.MathJax = {
                        tex: {
                            inlineMath: [['\$', '\$'], ['\\(', '\\)']],      // 行内公式
                            displayMath: [['\$\$', '\$\$'], ['\\[', '\\]']], // 块级公式
                            processEscapes: true,                          // 处理转义字符
                            autoload: { color: [], colorv2: ['color'] }
                        },
                        svg: { fontCache: 'global' },
                        startup: { typeset: false } // 禁用自动渲染，手动触发
                    };
                </script>
                <!-- 引入MathJax公式渲染库 -->
                <script type="text/javascript" src="file:///android_asset/mathjax/es5/tex-mml-chtml.js"></script>
                <!-- Markdown基础样式（适配手机） -->
                <style>
                    /* 全局样式 */
                    body {
                        font-family: -apple-system, BlinkMacSystemFont, 'Segoe UI', Roboto, sans-serif;
                        font-size: 17px;
                        line-height: 1.8;
                        padding: 16px 20px;
                        margin: 0;
                        color: #333;
                        background-color: #ffffff;
                    }
                    
                    /* Markdown标题样式 */
                    h1 { font-size: 22px; margin: 24px 0 12px; font-weight: 600; color: #222; }
                    h2 { font-size: 20px; margin: 20px 0 10px; font-weight: 600; color: #222; }
                    h3 { font-size: 18px; margin: 18px 0 8px; font-weight: 500; color: #333; }
                    h4 { font-size: 17px; margin: 16px 0 8px; font-weight: 500; color: #333; }
                    
                    /* 段落和换行 */
                    p { margin: 10px 0; }
                    br { line-height: 1.8; }
                    
                    /* 列表样式 */
                    ul, ol { margin: 10px 0; padding-left: 24px; }
                    li { margin: 6px 0; }
                    li > ul, li > ol { margin: 6px 0; }
                    
                    /* 分隔线 */
                    hr {
                        border: none;
                        border-top: 1px solid #eee;
                        margin: 20px 0;
                    }
                    
                    /* 加粗/强调 */
                    strong { font-weight: bold; color: #333; }
                    em { color: #666; font-style: italic; }
                    

                    /* 块级公式居中 */
                    div.math-display { text-align: center; margin: 16px 0; }
                    
                    /* 图片样式（如果有） */
                    img {
                        max-width: 100%;
                        height: auto;
                        margin: 12px 0;
                        border-radius: 4px;
                    }
                </style>
            </head>
            <body>
                <!-- 内容容器 -->
                <div id="markdown-container"></div>
                
                <script>
                    // 1. 配置marked.js（确保Markdown解析正确）
                    if (typeof marked !== 'undefined') {
                        marked.setOptions({
                            breaks: true,        // 换行符转<br>（解决换行不显示问题）
                            gfm: true,           // 支持GitHub风格Markdown
                            sanitize: false,     // 不清理HTML（保留公式符号）
                            escape: false,       // 不转义${'$'}、\等公式字符
                            smartypants: false,  // 禁用智能标点
                            mangle: false        // 不混淆链接
                        });
                        
                        // 2. 原始Markdown内容（已转义）
                        const rawMd = `${escapeJsString(bodyString ?: "")}`;
                        
                        // 3. 解析Markdown为HTML
                        const parsedHtml = marked.parse(rawMd);
                        
                        // 4. 插入到容器
                        const container = document.getElementById('markdown-container');
                        container.innerHTML = parsedHtml;
                    }
                    
                    // 5. 手动触发MathJax渲染公式
                    MathJax.startup.promise.then(() => {
                        MathJax.typesetPromise([document.getElementById('markdown-container')])
                            .then(() => console.log('公式渲染完成'))
                            .catch(err => console.error('MathJax渲染失败:', err));
                    });
                    
                    // 6. 窗口大小变化时重新渲染公式（适配旋转）
                    window.addEventListener('resize', () => {
                        MathJax.typesetPromise([document.getElementById('markdown-container')]);
                    });
                </script>
            </body>
            </html>
        """.trimIndent()
    }

    // 辅助函数：转义JS字符串（避免特殊字符破坏语法）
    private fun escapeJsString(str: String): String {
        // Backslashes are doubled first; if this step ran later, it would also double the
        // backslashes that the other replacements add. For example, \( becomes \\( and 5$ becomes
        // 5\$, and the template literal reads both back as \( and 5$. Escaping $ stops ${ from
        // being read as an interpolation. The quote and tab escapes read back as the same
        // characters inside a template literal.
        return str
            .replace("\\", "\\\\")
            .replace("`", "\\`")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\"", "\\\"")
            .replace("'", "\\'")
            .replace("$", "\\$") // 转义$符号，避免被JS解析
            .replace("\t", "\\t")
    }

    // 恢复被替换的块
    fun restoreMathBlocks(input: String, contentList: List<String>): String {
        // Placeholders are filled left to right in list order. Each search starts from the
        // beginning of the text, and it still finds the next placeholder because the earlier ones
        // have already been replaced.
        var result = input
        contentList.forEach { content ->
            val index = result.indexOf("%%MATH_BLOCK%%")
            // A formula with no placeholder left is dropped, and any placeholders beyond the size
            // of the list stay in the text.
            if (index != -1) {
                // Cuts out exactly the 14 characters of %%MATH_BLOCK%%. For example, in "x
                // %%MATH_BLOCK%% y" the index is 2, so the result keeps "x ", adds the content,
                // and resumes at index 16 with " y".
                result = result.substring(0, index) + content + result.substring(index + 14) // 14是占位符的长度
            }
        }
        return result
    }

    /**
     * Returns the formulas in match order together with the text, in which each formula is
     * replaced by %%MATH_BLOCK%%; the result is ready to pass to restoreMathBlocks.
     */
    fun replaceMathBlocks(input: String): Pair<List<String>, String> {
        // 正则表达式匹配 \( 开头或 $ 开头，且到对应的结束符 $ 或 \) 之间的内容
        val regex = Regex("(\\\\\\(|\\\\\\[|\\$\\$?)(.*?)(\\$\\$?|\\\\\\)|\\\\\\])", RegexOption.DOT_MATCHES_ALL)
        // Filled inside the replace lambda, so its order matches the order of the placeholders in
        // the returned text.
        val contentList = mutableListOf<String>()
        // The opening delimiter is \(, \[, $ or $$, and the closing delimiter is any of $, $$, \)
        // or \], each matched on its own. The lazy middle ends each span at the first closing
        // delimiter, and DOT_MATCHES_ALL lets a span cross lines. For example, x $a+b$ y \(c\)
        // gives the list [$a+b$, \(c\)] and the text x %%MATH_BLOCK%% y %%MATH_BLOCK%%. For $$z$$,
        // the greedy $$? takes both dollars at each end.
        val replacedString = regex.replace(input) { matchResult ->
            contentList.add(matchResult.value) // 存储匹配的内容
            "%%MATH_BLOCK%%" // 替换为占位符
        }
        // The list comes first in the Pair and the text second, which matches the argument order
        // of restoreMathBlocks reversed.
        return Pair(contentList, replacedString)
    }
}
