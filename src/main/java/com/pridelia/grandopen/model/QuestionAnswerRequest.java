/*
 * JSON body for answerQuestion; Gson writes the field names userId, qId and sId as keys.
 */
package com.pridelia.grandopen.model;

public class QuestionAnswerRequest {

    String userId;
    String qId;
    String sId;

    public QuestionAnswerRequest(String userId, String qId, String sId) {
        this.userId = userId;
        this.qId = qId;
        this.sId = sId;
    }
}
