/*
 * greenDAO converter that persists a QuestionExperience property as a JSON string through Gson and
 * turns that string back into the object on load.
 */
package com.xh.common.databaseapi.table.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.common.bean.QuestionExperience;

import org.greenrobot.greendao.converter.PropertyConverter;

public class QuestionExperienceToStringConvert implements PropertyConverter<QuestionExperience, String> {
    @Override
    public QuestionExperience convertToEntityProperty(String databaseValue) {
        QuestionExperience orderEntity = new Gson().fromJson(
                databaseValue, new TypeToken<QuestionExperience>() {
                }.getType()
        );
        return orderEntity;
    }

    @Override
    public String convertToDatabaseValue(QuestionExperience entityProperty) {
        // Each call builds a fresh Gson instance, so no serializer state is shared between
        // conversions.
        String databaseValue = new Gson().toJson(entityProperty);
        return databaseValue;
    }
}
