/*
 * Converts a list of RepeatScore objects to and from a JSON string for greenDAO storage, using
 * Gson with a TypeToken so that reading keeps the element type.
 */
package com.sylario.tutuenglish.util;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.sylario.tutuenglish.database.entity.RepeatScore;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class RepeatScoreCover implements PropertyConverter<List<RepeatScore>, String> {

    @Override
    public List<RepeatScore> convertToEntityProperty(String databaseValue) {
        // A null or empty column value reads back as null, not as an empty list.
        return StringUtils.isEmpty(databaseValue) ? null
                : GsonUtils.fromJson(databaseValue, new TypeToken<List<RepeatScore>>() {
                }.getType());

    }

    @Override
    public String convertToDatabaseValue(List<RepeatScore> entityProperty) {
        return GsonUtils.toJson(entityProperty);
    }
}
