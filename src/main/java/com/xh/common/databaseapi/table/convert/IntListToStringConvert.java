/*
 * greenDAO converter that keeps a list of integers in one text column as a JSON array, for example
 * [1,2,3], through Gson.
 */
package com.xh.common.databaseapi.table.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class IntListToStringConvert implements PropertyConverter<List<Integer>, String> {
    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        // Passing the full list type makes Gson produce Integer elements rather than its default
        // Double for JSON numbers.
        List<Integer> orderEntity = new Gson().fromJson(
                databaseValue, new TypeToken<List<Integer>>() {
                }.getType()
        );
        return orderEntity;
    }

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        String databaseValue = new Gson().toJson(entityProperty);
        return databaseValue;
    }
}
