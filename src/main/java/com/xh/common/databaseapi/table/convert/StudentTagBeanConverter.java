/*
 * greenDAO converter that saves a list of StudentTagBean objects in one text column as a JSON
 * array through Gson and restores the list on read.
 */
package com.xh.common.databaseapi.table.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.common.databaseapi.table.bean.StudentTagBean;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StudentTagBeanConverter implements PropertyConverter<List<StudentTagBean>, String> {
    @Override
    public List<StudentTagBean> convertToEntityProperty(String databaseValue) {
        // Because the element type comes from the TypeToken, each array entry is built as a
        // StudentTagBean rather than a map.
        List<StudentTagBean> orderEntity = new Gson().fromJson(
                databaseValue, new TypeToken<List<StudentTagBean>>() {
                }.getType()
        );
        return orderEntity;
    }

    @Override
    public String convertToDatabaseValue(List<StudentTagBean> entityProperty) {
        String databaseValue = new Gson().toJson(entityProperty);
        return databaseValue;
    }
}
