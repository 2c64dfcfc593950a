/*
 * Static helpers for redoing notebook questions: they decide whether a question or a compound
 * question's parts are fully answered, pack a question's result entries into a
 * StudentQuestionBean, and score auto-gradable questions. Most checks first pass a question
 * through dealChoiceQuestion, which trims single-choice results to one entry. Answers needing
 * proofreading are written to a file whose path replaces each reply; needUploadPaths collects such
 * .hw files and convertPathsToUrls swaps them for uploaded URLs.
 */
package com.xh.mistakenotebook.redoquestion.utils;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.common.bean.QuestionBean;
import com.xh.common.manager.UserManager;
import com.xh.common.utils.FileUtils;
import com.xh.mistakenotebook.R;
import com.xh.mistakenotebook.redoquestion.bean.QuestionResultBean;
import com.xh.mistakenotebook.redoquestion.bean.ReDoQuestionBean;
import com.xh.mistakenotebook.redoquestion.bean.StudentQuestionBean;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTDoingFactor;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DoQuestionUtils {


	/**
	 * 判断答题是否完成
	 */
	public static boolean judgeDoingProblemFinish(QTQuestion qtQuestion) {
		// Finished means every reply in the trimmed result array is non-empty; a null array counts
		// as unfinished.
		SparseArray<QTResultEntity> dataSparse = dealChoiceQuestion(qtQuestion);
		if (!judgeDoingProblemFinishIml(dataSparse)) {
			return false;
		}
		return true;
	}


	/**
	 * 判断答题是否完成
	 */
	public static boolean judgeDoingProblemFinishForComplex(List<QTQuestion> qtResultEntityList) {

		// Stops at the first unfinished part, and an empty list counts as finished. Type 10 parts
		// are judged by section index on their raw array, the rest by reply text after
		// dealChoiceQuestion.
		for (int i = 0; i < qtResultEntityList.size(); i++) {
			QTQuestion qtQuestion = qtResultEntityList.get(i);

			// 10: 分段复合题
			if(qtQuestion.getQTQuestionEntity().getQuestionContent().getQuestionSystemType() == 10){
				SparseArray<QTResultEntity> dataSparse = qtQuestion.getQTQuestionEntity().getResultDataSparse();
				if (!judgeDoingForSubsection(dataSparse)) {
					return false;
				}
				continue;
			}
			SparseArray<QTResultEntity> dataSparse = dealChoiceQuestion(qtQuestion);
			if (!judgeDoingProblemFinishIml(dataSparse)) {
				return false;
			}
		}

		return true;

	}


	/**
	 * 判断分段题是否做完,不完善,只判断作答数量,没有判断作答及批阅情况
	 * @param dataSparse
	 */
	private static boolean judgeDoingForSubsection(SparseArray<QTResultEntity> dataSparse) {
		if(dataSparse == null){
			return false;
		}
		// Entries are removed from a copy, so the question's own result array is left alone.
		dataSparse = dataSparse.clone();
		// Keeps only the leading run of entries whose keys are 0, 1, 2 and so on, so get(i) below
		// finds entry i. Example: keys {0, 1, 3} become {0, 1}; keys {1, 2} become empty, which
		// the size check treats as finished.
		for (int i = 0; i < dataSparse.size(); i++) {
			if(dataSparse.indexOfKey(i) != i){
				dataSparse.removeAt(i);
				i--;
			}
		}
		int size = dataSparse.size();

		if(size == 0){
			return true;
		}
		int stuReplyCount=0;
		for (int i = 0; i < size; i++) {
			QTResultEntity qtResultEntity = dataSparse.get(i);
			if(qtResultEntity != null  && qtResultEntity.getSectionIndex() != -1){
				stuReplyCount++;
			}
		}
		return stuReplyCount >= size;

	}

    /**
     * 判断答题是否完成
     */
    private static boolean judgeDoingProblemFinishIml(SparseArray<QTResultEntity> dataSparse) {
		if(dataSparse == null){
			return false;
		}
		// For anything but single choice, dealChoiceQuestion returns the question's own array, so
		// this loop works on a copy of it.
		dataSparse = dataSparse.clone();
		// Same trimming as above; since a single-choice question keeps only its lowest key, a
		// lowest key other than 0 empties the array and the question counts as finished.
		for (int i = 0; i < dataSparse.size(); i++) {
			if(dataSparse.indexOfKey(i) != i){
				dataSparse.removeAt(i);
				i--;
			}
		}
		int size = dataSparse.size();

        if(size == 0){
            return true;
        }
        int stuReplyCount=0;
        for (int i = 0; i < size; i++) {
            QTResultEntity qtResultEntity = dataSparse.get(i);
            // Only a non-null, non-empty reply counts as answered.
            if(qtResultEntity != null  && !TextUtils.isEmpty(qtResultEntity.getStuReply()) ){
                stuReplyCount++;
            }
        }
		return stuReplyCount >= size;
    }


	/**
	 * 如果为单选去掉其他答案的自动批阅，只留一个
	 * @param qtQuestion
	 */
	public static SparseArray<QTResultEntity> dealChoiceQuestion(QTQuestion qtQuestion) {
		SparseArray<QTResultEntity> dataSparse = null;
		try {
			 dataSparse = qtQuestion.getQTQuestionEntity().getResultDataSparse();
			// SparseArray keeps keys sorted, so keyAt(0) is the lowest key and only that entry
			// goes into a new array, leaving the question's own array unchanged; other types, or a
			// null or empty array, get the question's array itself.
			if (qtQuestion.getQTQuestionEntity().getQuestionContent().getQuestionSystemType() == 1 && dataSparse != null && dataSparse.size() > 0) {
				// 单选去掉其他答案只批阅一个
				int indexKey = dataSparse.keyAt(0);
				SparseArray<QTResultEntity> tempArray = new SparseArray();
				tempArray.append(indexKey, dataSparse.get(indexKey));
				dataSparse = tempArray;

			}
		} catch (Exception e) {
			// Still returns: null if reading the array failed, otherwise the untrimmed array
			// already assigned.
			e.printStackTrace();
		}
		return dataSparse;
	}

	public static void storeStudentQuestionBean(Boolean autoProofreadRight, StudentQuestionBean studentQuestionBean, QTQuestion qtQuestion) {
		SparseArray<QTResultEntity> resultDataSparse = dealChoiceQuestion(qtQuestion);
		QuestionBean questionBean = (QuestionBean) qtQuestion.getQTQuestionEntity().getQuestionContent();
        List<QTResultEntity> tempList = new ArrayList(resultDataSparse.size());
        int total = 0;
        int ruightCount = 0;
        // An entry with proofread result 1 counts as right; results 1, 1, 0 give count 3 and right
        // 2.
        for (int i = 0; i < resultDataSparse.size(); i++) {
            // Copies are used so the reply overwrite below leaves the question's own entries
            // untouched.
            QTResultEntity qtResultEntity = lowCopyNewQTResultEntity(resultDataSparse.get(resultDataSparse.keyAt(i)));
            if(qtResultEntity.getProofreadResult() == 1){
                ruightCount++;
            }
            total++;
            tempList.add(qtResultEntity);
        }
        String json = new Gson().toJson(tempList);
        // For types needing proofreading, the JSON of all copies goes to a file, every copy's
        // reply becomes that file's path and the list is serialised again; passing then rests only
        // on the caller's flag, null meaning false.
        if(!isNotNeedProofread(questionBean.getQuestionSystemType())){

            String newFilePath = FileUtils.writeHandWrite2File(json);
            for (int i = 0; i < tempList.size(); i++) {
                tempList.get(i).setStuReply(newFilePath);
            }
            json = new Gson().toJson(tempList);
            studentQuestionBean.setAnswerType(1);
            studentQuestionBean.setPassed(autoProofreadRight != null && autoProofreadRight);
        }else {
            studentQuestionBean.setAnswerType(2);
            // Every entry must be right; with zero entries 0 == 0, so the question passes.
            studentQuestionBean.setPassed(total == ruightCount);
        }

        studentQuestionBean.setCount(total);
        studentQuestionBean.setRight(ruightCount);
        studentQuestionBean.setStudentAnswer(json);
        studentQuestionBean.setQuestionId(questionBean.getQuestionId());
        studentQuestionBean.setSonQuestionId(questionBean.getQuestionId());
        studentQuestionBean.setParentQuestionId(questionBean.getParentQuestionId());
		studentQuestionBean.setQuestionSystemType(questionBean.getQuestionSystemType());
		studentQuestionBean.setQuestionUserType(questionBean.getQuestionUserType());
    }

	private static QTResultEntity lowCopyNewQTResultEntity(QTResultEntity qtResultEntity) {
		// Copies only the listed fields into a new entity; any other field keeps the new entity's
		// default.
		QTResultEntity copyQTResultEntity = new QTResultEntity();
		copyQTResultEntity.setIndex(qtResultEntity.getIndex());
		copyQTResultEntity.setStuReply(qtResultEntity.getStuReply());
		copyQTResultEntity.setStuReviseData(qtResultEntity.getStuReviseData());
		copyQTResultEntity.setTchCorrect(qtResultEntity.getTchCorrect());
		copyQTResultEntity.setTchCorrectReviseData(qtResultEntity.getTchCorrectReviseData());
		copyQTResultEntity.setProofreadResult(qtResultEntity.getProofreadResult());
		copyQTResultEntity.setInputType(qtResultEntity.getInputType());
		copyQTResultEntity.setShowProofreadRed(qtResultEntity.isShowProofreadRed());
		copyQTResultEntity.setRepeatRevise(qtResultEntity.isRepeatRevise());
		copyQTResultEntity.setTchRepeatRevise(qtResultEntity.isTchRepeatRevise());
		copyQTResultEntity.setShowAnswerImg(qtResultEntity.isShowAnswerImg());
		copyQTResultEntity.setSeekHelp(qtResultEntity.isSeekHelp());
		//分段用的属性
		copyQTResultEntity.setSectionIndex(qtResultEntity.getSectionIndex());
		copyQTResultEntity.setSectionProofreadResult(qtResultEntity.getSectionProofreadResult());
		//画图题边距
		copyQTResultEntity.setAnswerImgLeftMargin(qtResultEntity.getAnswerImgLeftMargin());
		copyQTResultEntity.setAnswerImgTopMargin(qtResultEntity.getAnswerImgTopMargin());

		return copyQTResultEntity;
	}

	/**
	 * 隐藏所有的圈对标识
	 * @param ViewGroup
	 */
	public static void hideProofreadImage(ViewGroup ViewGroup) {
		// Recurses into every nested ViewGroup; on a leaf, findViewById can only match the leaf
		// itself, so a mark is hidden only where a leaf carries one of the three ids. A ViewGroup
		// carrying such an id is not hidden.
		int childCount = ViewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = ViewGroup.getChildAt(i);
			if (childView instanceof ViewGroup) {
				hideProofreadImage((ViewGroup) childView);
			} else {
				ImageView viewById = (ImageView) childView.findViewById(R.id.qt_proofread_result_iv);
				if (viewById != null) {
					viewById.setVisibility(View.GONE);
				}
				ImageView viewById2 = (ImageView) childView.findViewById(R.id.qt_proofread_wrong_iv);
				if (viewById2 != null) {
					viewById2.setVisibility(View.GONE);
				}
				ImageView viewById3 = (ImageView) childView.findViewById(R.id.qt_proofread_right_iv);
				if (viewById3 != null) {
					viewById3.setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * 判断该小题是不是多选
	 * @param qtQuestion
	 */
	public static boolean isMultiChoice(QTQuestion qtQuestion) {
		boolean result = false;
		// True only for system type 1 with more than one answer file; a null list gives false.
		List<QTQuestionAnswer> answerFileList = qtQuestion.getQTQuestionEntity().getQuestionContent().getAnswerFileList();
		if(answerFileList != null){
			int answerListSize =  qtQuestion.getQTQuestionEntity().getQuestionContent().getAnswerFileList().size();
			// 1: 选择题
			if(qtQuestion.getQTQuestionEntity().getQuestionContent().getQuestionSystemType() == 1 && answerListSize > 1){
				result = true;
			}
		}
		return result;
	}

	/**
	 * 拿到json中需要上传的答案路径
	 * @param list
	 */
	public static List<String> needUploadPaths(List<StudentQuestionBean> list) {
		List<String> paths = new ArrayList<>();
		// A null list yields an empty result; each studentAnswer is parsed as the JSON array
		// storeStudentQuestionBean wrote.
		for (int i = 0; list != null && i < list.size(); i++) {
			String strJson = list.get(i).getStudentAnswer();

			Gson gson = new Gson();
			List<QTResultEntity> questionList = gson.fromJson(strJson, new TypeToken<List<QTResultEntity>>() {
			}.getType());
			for (int j = 0; j < questionList.size(); j++) {
				String stuReply = questionList.get(j).getStuReply();
				if (!TextUtils.isEmpty(stuReply)) {
					File fileReply = new File(stuReply);
					// Only existing regular files ending in .hw are kept; since all entries of one
					// question share one path, that path can be added once per entry.
					if (fileReply.exists() && fileReply.isFile() && fileReply.getAbsolutePath().endsWith(".hw")) {
						paths.add(stuReply);
					}
				}
			}

		}
		return paths;
	}

	/**
	 * 将本地路径替换为 url
	 * @param list
	 * @param pathsToUrl
	 */
	public static List<StudentQuestionBean> convertPathsToUrls(List<StudentQuestionBean> list, Map<String, String> pathsToUrl) {
		for (int i = 0; list != null && i < list.size(); i++) {
			StudentQuestionBean bean = list.get(i);
			String strJson = bean.getStudentAnswer();

			Gson gson = new Gson();
			List<QTResultEntity> questionList = gson.fromJson(strJson, new TypeToken<List<QTResultEntity>>() {
			}.getType());
			for (int j = 0; j < questionList.size(); j++) {
				QTResultEntity qtResultEntity = questionList.get(j);
				String stuReply = qtResultEntity.getStuReply();
				if (!TextUtils.isEmpty(stuReply)) {
					File fileReply = new File(stuReply);
					// Only replies naming an existing file are replaced, and a path absent from
					// the map becomes null; beans change in place and the same list is returned.
					if (fileReply.exists()) {
						qtResultEntity.setStuReply(pathsToUrl.get(stuReply));
					}
				}
			}
			bean.setStudentAnswer(new Gson().toJson(questionList));

		}
		return list;
	}


	/**
	 * 生成 LocalId
	 */
	public static String getLocalId() {
		String userId = UserManager.getInstance().getUserId();
		long currentTimeMillis = System.currentTimeMillis();
        // MD5 of the user id followed by the current milliseconds, so two calls by one user in the
        // same millisecond give the same id.
        String md5Str = FileUtils.getMD5Str(String.format(Locale.getDefault(), "%s%s", userId, currentTimeMillis));
		return md5Str;
	}

	public static List<QTQuestion> filterWrongQuestions(List<QTQuestion> allQuestionList, List<ReDoQuestionBean> wrongQuestionIds) {
		// Removes in place each question whose id matches any top-level bean's id and returns the
		// same list; a null second list leaves it unchanged. The index steps back after a removal
		// so the next element is not skipped.
		for (int i = 0; wrongQuestionIds != null && i < wrongQuestionIds.size(); i++) {
			String questionId = wrongQuestionIds.get(i).getQuestionId();
			for (int i1 = 0; i1 < allQuestionList.size(); i1++) {
				QTQuestion qtQuestion = allQuestionList.get(i1);
				if (questionId.equals(qtQuestion.getQTQuestionEntity().getQuestionContent().getQuestionId())) {
					allQuestionList.remove(qtQuestion);
					i1--;
				}
			}
		}
		return allQuestionList;
	}

	/**
	 * 计算正确率(无需批阅的题目)
	 * @param omitFirstQuestion 是否忽略第一题，true忽略
	 * @param qtQuestionList
	 */
	public static QuestionResultBean calculateAccuracy(boolean omitFirstQuestion, List<QTQuestion> qtQuestionList) {
		int total = 0;
		int right = 0;
		// Only types isNotNeedProofread accepts are counted. Example: four questions, first
		// omitted, two of the other three auto-gradable and one right give count 2, right 1.
		for (int i = 0; i < qtQuestionList.size(); i++) {
			if(omitFirstQuestion && i == 0){
				continue;
			}
			QTQuestion qtQuestion = qtQuestionList.get(i);
			int questionSystemType = qtQuestion.getQTQuestionEntity().getQuestionContent().getQuestionSystemType();
			if(isNotNeedProofread(questionSystemType)){
				// 10: 分段复合题
				if(questionSystemType == 10){
					// Type 10 is judged as a whole by QTDoingFactor, and a result of 1 counts as
					// right.
					if(QTDoingFactor.autoProofreadMultiSubSectionType(qtQuestion.getQTQuestionEntity().getQuestionContent(),qtQuestion.getQTQuestionEntity().getResultDataSparse()) == 1){
						right++;
					}
				}else {
					if(isAutoProofreadRight(qtQuestion)){
						right++;
					}

				}
				total++;
			}
		}
		QuestionResultBean questionResultBean = new QuestionResultBean();
		questionResultBean.setNotNeedProofreadCount(total);
		questionResultBean.setNotNeedProofreadRightCount(right);
		return questionResultBean;
	}

	public static boolean isAutoProofreadRight(QTQuestion qtQuestion) {
		// Right only when each remaining entry has proofread result 1; an empty array gives 0 >=
		// 0, so true, while null gives false.
		SparseArray<QTResultEntity> dataSparse = dealChoiceQuestion(qtQuestion);
		if (dataSparse == null) {
			return false;
		}
		int right = 0;
		for (int j = 0; j < dataSparse.size(); j++) {
			QTResultEntity qtResultEntity = dataSparse.get(dataSparse.keyAt(j));
			if (qtResultEntity.getProofreadResult() == 1) {
				right++;
			}
		}
		return right >= dataSparse.size();
	}

	/**
	 * 格式化正确率
	 * @param ruightCount
	 * @param total
	 */
	public static String formatAccuracy(int ruightCount, int total) {
		if (total > 0) {
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			// Example: 2 of 3 gives 66.666664, formatted as 66.67; a total of 0 or less returns
			// 0.00 without dividing.
			float p = (float) ruightCount / (float) total;
			float result = p * 100;
			String format = decimalFormat.format(result);
			return format;
		} else {
			return "0.00";
		}
	}

	/**
	 * 是否为可自动批阅（无需批阅）的系统题目类型
	 */
	public static boolean isNotNeedProofread(int questionSystemType) {
		// storeStudentQuestionBean and calculateAccuracy both branch on this list, so a type added
		// here changes how its answer is stored and whether it is scored.
		return 1 == questionSystemType
				|| 2 == questionSystemType
				|| 4 == questionSystemType
				|| 7 == questionSystemType
				|| 9 == questionSystemType
				|| 10 == questionSystemType
				|| 11 == questionSystemType
				|| 12 == questionSystemType;
	}

}
