/*
 * greenDAO converter that keeps a list of QTQuestionAnswer objects in one text column as a JSON
 * array and parses it back when the entity is read.
 */
package com.xh.common.databaseapi.table.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.questiontype.bean.QTQuestionAnswer;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AnswerFilesBeanConvert implements PropertyConverter<List<QTQuestionAnswer>, String> {
    @Override
    public List<QTQuestionAnswer> convertToEntityProperty(String databaseValue) {
        // The TypeToken keeps the element type, so Gson builds QTQuestionAnswer items instead of
        // generic maps.
        List<QTQuestionAnswer> orderEntity = new Gson().fromJson(
                databaseValue, new TypeToken<List<QTQuestionAnswer>>() {
                }.getType()
        );
        return orderEntity;
    }

    @Override
    public String convertToDatabaseValue(List<QTQuestionAnswer> entityProperty) {
        String databaseValue = new Gson().toJson(entityProperty);
        return databaseValue;
    }
}
