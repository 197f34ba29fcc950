/*
 * greenDAO converter that stores an Answer as a JSON string column and parses it back with
 * GsonUtils.
 */
package com.sylario.tutuenglish.util;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.sylario.tutuenglish.database.entity.Answer;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AnswerCover implements PropertyConverter<Answer, String> {
    @Override
    public Answer convertToEntityProperty(String databaseValue) {
        // A null or empty column reads back as a null Answer instead of being passed to the JSON
        // parser.
        if (StringUtils.isEmpty(databaseValue)) {
            return null;
        }
        Answer answer =  GsonUtils.fromJson(databaseValue, Answer.class);
        return answer;
    }

    @Override
    public String convertToDatabaseValue(Answer entityProperty) {
        String json = GsonUtils.toJson(entityProperty);
        return json;
    }
}
