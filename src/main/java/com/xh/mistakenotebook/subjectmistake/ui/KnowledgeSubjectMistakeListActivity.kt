package com.xh.mistakenotebook.subjectmistake.ui

/**
 * 按知识点分类的错题列表：错题本 notebookId 中带知识点 TAGS_ID（名称 TAGS_NAME）的错题
 */
class KnowledgeSubjectMistakeListActivity : SubjectMistakeListActivity<Any>()
