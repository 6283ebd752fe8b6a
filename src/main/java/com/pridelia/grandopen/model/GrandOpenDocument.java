/*
 * Holds one sponsored item read from JSON by Gson: sponsor name, description and two logos, a
 * background image, a question with three answers and a correct-answer entry, and three course
 * values, each stored as a DocumentProperty under a key equal to its field name. The getters and
 * setters only pass those references in and out. Because it implements Serializable, Java
 * serialization also writes any non-null DocumentProperty it holds, so that type must be
 * serializable as well, otherwise writing fails with NotSerializableException.
 */
package com.pridelia.grandopen.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GrandOpenDocument implements Serializable {

    /**
     * The SerializedName values repeat the field names, so a field can be renamed in Java without
     * changing the JSON key it is read from; a key absent from the JSON leaves its field null and
     * its getter returns null.
     */
    @SerializedName("Sponsor_Name")
    private DocumentProperty Sponsor_Name;

    @SerializedName("Sponsor_Description")
    private DocumentProperty Sponsor_Description;

    @SerializedName("Sponsor_Logo_Wide")
    private DocumentProperty Sponsor_Logo_Wide;

    @SerializedName("Sponsor_Logo_Narrow")
    private DocumentProperty Sponsor_Logo_Narrow;

    @SerializedName("Background_Image")
    private DocumentProperty Background_Image;

    @SerializedName("Question_Text")
    private DocumentProperty Question_Text;

    /**
     * The three answer entries and Question_Answer_Correct are independent fields; nothing here
     * checks that the correct entry matches one of the three answers.
     */
    @SerializedName("Question_Answer1")
    private DocumentProperty Question_Answer1;

    @SerializedName("Question_Answer2")
    private DocumentProperty Question_Answer2;

    @SerializedName("Question_Answer3")
    private DocumentProperty Question_Answer3;

    @SerializedName("Question_Answer_Correct")
    private DocumentProperty Question_Answer_Correct;

    /**
     * Course_Index, Course_Par and Course_Nr are stored as DocumentProperty objects, not as Java
     * numbers, and no conversion happens in this class.
     */
    @SerializedName("Course_Index")
    private DocumentProperty Course_Index;

    @SerializedName("Course_Par")
    private DocumentProperty Course_Par;

    @SerializedName("Course_Nr")
    private DocumentProperty Course_Nr;


    /**
     * Getters return the stored reference itself, so changing the returned object changes this
     * document too; setters assign without this. because the capitalised field names differ from
     * the lowercase parameters.
     */
    public DocumentProperty getCourse_Index() {
        return Course_Index;
    }

    public void setCourse_Index(DocumentProperty course_Index) {
        Course_Index = course_Index;
    }

    public DocumentProperty getCourse_Nr() {
        return Course_Nr;
    }

    public void setCourse_Nr(DocumentProperty course_Nr) {
        Course_Nr = course_Nr;
    }

    public DocumentProperty getCourse_Par() {
        return Course_Par;
    }

    public void setCourse_Par(DocumentProperty course_Par) {
        Course_Par = course_Par;
    }

    public DocumentProperty getBackground_Image() {
        return Background_Image;
    }

    public void setBackground_Image(DocumentProperty background_Image) {
        Background_Image = background_Image;
    }

    public DocumentProperty getQuestion_Answer1() {
        return Question_Answer1;
    }

    public void setQuestion_Answer1(DocumentProperty question_Answer1) {
        Question_Answer1 = question_Answer1;
    }

    public DocumentProperty getQuestion_Answer2() {
        return Question_Answer2;
    }

    public void setQuestion_Answer2(DocumentProperty question_Answer2) {
        Question_Answer2 = question_Answer2;
    }

    public DocumentProperty getQuestion_Answer3() {
        return Question_Answer3;
    }

    public void setQuestion_Answer3(DocumentProperty question_Answer3) {
        Question_Answer3 = question_Answer3;
    }

    public DocumentProperty getQuestion_Answer_Correct() {
        return Question_Answer_Correct;
    }

    public void setQuestion_Answer_Correct(DocumentProperty question_Answer_Correct) {
        Question_Answer_Correct = question_Answer_Correct;
    }

    public DocumentProperty getQuestion_Text() {
        return Question_Text;
    }

    public void setQuestion_Text(DocumentProperty question_Text) {
        Question_Text = question_Text;
    }

    public DocumentProperty getSponsor_Description() {
        return Sponsor_Description;
    }

    public void setSponsor_Description(DocumentProperty sponsor_Description) {
        Sponsor_Description = sponsor_Description;
    }

    public DocumentProperty getSponsor_Logo_Narrow() {
        return Sponsor_Logo_Narrow;
    }

    public void setSponsor_Logo_Narrow(DocumentProperty sponsor_Logo_Narrow) {
        Sponsor_Logo_Narrow = sponsor_Logo_Narrow;
    }

    public DocumentProperty getSponsor_Logo_Wide() {
        return Sponsor_Logo_Wide;
    }

    public void setSponsor_Logo_Wide(DocumentProperty sponsor_Logo_Wide) {
        Sponsor_Logo_Wide = sponsor_Logo_Wide;
    }

    public DocumentProperty getSponsor_Name() {
        return Sponsor_Name;
    }

    public void setSponsor_Name(DocumentProperty sponsor_Name) {
        Sponsor_Name = sponsor_Name;
    }
}
