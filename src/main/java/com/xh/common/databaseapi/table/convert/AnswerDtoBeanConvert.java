/*
 * greenDAO converter that stores an AnswerDtoBean column as a JSON string through Gson and
 * rebuilds the bean from that JSON when an entity is loaded.
 */
package com.xh.common.databaseapi.table.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.common.databaseapi.table.bean.AnswerDtoBean;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AnswerDtoBeanConvert implements PropertyConverter<AnswerDtoBean, String> {
    @Override
    public AnswerDtoBean convertToEntityProperty(String databaseValue) {
        // Gson fills fields by matching names, so JSON keys must match AnswerDtoBean's fields; a
        // null database value yields null.
        AnswerDtoBean orderEntity = new Gson().fromJson(
                databaseValue, new TypeToken<AnswerDtoBean>() {
                }.getType()
        );
        return orderEntity;
    }

    @Override
    public String convertToDatabaseValue(AnswerDtoBean entityProperty) {
        String databaseValue = new Gson().toJson(entityProperty);
        return databaseValue;
    }
}
