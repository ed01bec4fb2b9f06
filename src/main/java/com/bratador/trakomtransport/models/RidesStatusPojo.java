/*
 * Pairs a message string with res_Obj, both kept as plain text behind getters and setters, with no
 * parsing.
 */
package com.bratador.trakomtransport.models;

public class RidesStatusPojo {

    private String Message,res_Obj;

    public RidesStatusPojo() {
    }

    /**
     * The res_Obj parameter shadows the field of the same name, so this. is needed there; without
     * it the field would stay null.
     */
    public RidesStatusPojo(String message, String res_Obj) {
        Message = message;
        this.res_Obj = res_Obj;
    }

    public String getRes_Obj() {
        return res_Obj;
    }

    public String getMessage() {
        return Message;
    }

    public void setRes_Obj(String res_Obj) {
        this.res_Obj = res_Obj;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
