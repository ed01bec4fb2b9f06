/*
 * Stores one class entry as three Strings: its name, an id and a student count, with the count
 * kept as text rather than a number.
 */
package com.bratador.trakomtransport.models;

public class ClassDtlsPojo {

    private String Class;
    private String Id;
    private String StudentCount;
    public ClassDtlsPojo(String aClass, String id, String studentCount) {
        Class = aClass;
        Id = id;
        StudentCount = studentCount;

    }

    public ClassDtlsPojo() {
    }

    /**
     * Named getClassName because a getClass method returning String cannot be declared here:
     * Object.getClass is final.
     */
    public String getClassName() {
        return Class;
    }

    public void setClassName(String aClass) {
        Class = aClass;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getStudentCount() {
        return StudentCount;
    }

    public void setStudentCount(String studentCount) {
        StudentCount = studentCount;
    }

}
