/*
 * Holds one student's id, name, _class_Id and _Class as four strings, set through the constructor
 * or setters and returned unchanged.
 */
package com.bratador.trakomtransport.models;

public class StudentDtlsPojo {
    private String
            _student_id,
            _student_name,
            _class_Id,
            _Class;

    /**
     * Each parameter has exactly its field's name, so this. is what makes each assignment reach
     * the field; without it the parameter would be assigned to itself.
     */
    public StudentDtlsPojo(String _student_id, String _student_name, String _class_Id, String _Class) {
        this._student_id = _student_id;
        this._student_name = _student_name;
        this._class_Id = _class_Id;
        this._Class = _Class;
    }

    public StudentDtlsPojo() {
    }

    public String get_student_id() {
        return _student_id;
    }

    public void set_student_id(String _student_id) {
        this._student_id = _student_id;
    }

    public String get_student_name() {
        return _student_name;
    }

    public void set_student_name(String _student_name) {
        this._student_name = _student_name;
    }

    public String get_class_Id() {
        return _class_Id;
    }

    public void set_class_Id(String _class_Id) {
        this._class_Id = _class_Id;
    }

    /**
     * get_Class and get_class_Id return two separate fields whose names differ only in suffix and
     * case.
     */
    public String get_Class() {
        return _Class;
    }

    public void set_Class(String _Class) {
        this._Class = _Class;
    }
}
