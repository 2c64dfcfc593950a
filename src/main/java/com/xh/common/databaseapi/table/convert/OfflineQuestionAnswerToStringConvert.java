/*
 * greenDAO converter that writes an OfflineQuestionAnswer column as a Gson JSON string and
 * rebuilds the object from that string on read.
 */
package com.xh.common.databaseapi.table.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.common.bean.OfflineQuestionAnswer;

import org.greenrobot.greendao.converter.PropertyConverter;

public class OfflineQuestionAnswerToStringConvert implements PropertyConverter<OfflineQuestionAnswer, String> {
    @Override
    public OfflineQuestionAnswer convertToEntityProperty(String databaseValue) {
        // When reading, Gson ignores JSON keys that match no field, so rows saved with extra keys
        // still load.
        OfflineQuestionAnswer orderEntity = new Gson().fromJson(
                databaseValue, new TypeToken<OfflineQuestionAnswer>() {
                }.getType()
        );
        return orderEntity;
    }

    @Override
    public String convertToDatabaseValue(OfflineQuestionAnswer entityProperty) {
        String databaseValue = new Gson().toJson(entityProperty);
        return databaseValue;
    }
}
