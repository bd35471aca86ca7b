/*
 * Holds one question as read-only strings: the answer, the options, the question text, the type,
 * the topic id, the creator uid, the source and the creation time. The class has no constructor or
 * setter, so an instance built with new returns the empty string from every getter.
 */
package com.belmerex.api.model;

import java.io.Serializable;

public class Question implements Serializable {
    private String answer = "";

    private String create_time = "";

    private String creator_uid = "";

    private String from = "";

    private String option = "";

    private String question = "";

    private String topic_id = "";

    private String type = "";


    public String getAnswer() {
        return answer;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCreator_uid() {
        return creator_uid;
    }

    public String getFrom() {
        return from;
    }

    public String getOption() {
        return option;
    }

    public String getQuestion() {
        return question;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getType() {
        return type;
    }
}
