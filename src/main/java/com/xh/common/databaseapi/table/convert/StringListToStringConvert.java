/*
 * greenDAO converter that packs a list of strings into one text column as a JSON array, for
 * example ["a","b"], and unpacks it on read.
 */
package com.xh.common.databaseapi.table.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StringListToStringConvert implements PropertyConverter<List<String>, String> {
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        // The TypeToken supplies the generic list type that erasure would otherwise hide from
        // Gson.
        List<String> orderEntity = new Gson().fromJson(
                databaseValue, new TypeToken<List<String>>() {
                }.getType()
        );
        return orderEntity;
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        String databaseValue = new Gson().toJson(entityProperty);
        return databaseValue;
    }
}
