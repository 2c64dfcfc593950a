/*
 * greenDAO converter that stores a list of WrongLabelDto objects as a JSON array string through
 * Gson and parses it back into typed objects on read.
 */
package com.xh.common.databaseapi.table.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.common.databaseapi.table.bean.WrongLabelDto;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class WrongLabelDtoConvert implements PropertyConverter<List<WrongLabelDto>, String> {
    @Override
    public List<WrongLabelDto> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken subclass captures List<WrongLabelDto>, so Gson knows which class
        // to build for each element.
        List<WrongLabelDto> orderEntity = new Gson().fromJson(
                databaseValue, new TypeToken<List<WrongLabelDto>>(){}.getType()
        );
        return orderEntity;
    }

    @Override
    public String convertToDatabaseValue(List<WrongLabelDto> entityProperty) {
        String databaseValue = new Gson().toJson(entityProperty);
        return databaseValue;
    }
}
