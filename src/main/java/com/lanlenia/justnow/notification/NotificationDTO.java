/*
 * Holds one pending notification and the SQLite schema of the NotificationStatus table that
 * records them. Id is UNIQUE, so inserting an Id already stored fails. That failure is how
 * NotificationRepository and NotificationHandler tell a repeated notification from a new one.
 */
package com.lanlenia.justnow.notification;

public class NotificationDTO {

    public static String TABLE_NAME = "NotificationStatus";
    public static String ROW_ID = "RowId";
    public static String ID = "Id";
    public static String COMMAND = "Command";
    public static String CREATED_DATE = "CreatedDate";
    public static String EDITED_DATE = "EditedDate";


    /**
     * The date columns fill in local time on insert. Id arrives as a String, and with INTEGER
     * affinity numeric text such as "42" is stored as the integer 42.
     */
    public static String CREATE_STATEMENT = "CREATE TABLE [" + TABLE_NAME + "] (\n"
            + "  [" + ROW_ID + "] INTEGER PRIMARY KEY, \n" +
            "  [" + ID + "] INTEGER NOT NULL UNIQUE, \n" +
            "  [" + COMMAND + "] TEXT NOT NULL, \n" +
            "  [" + CREATED_DATE + "] DATETIME NOT NULL DEFAULT (datetime('now','localtime')), \n" +
            "  [" + EDITED_DATE + "] DATETIME NOT NULL DEFAULT (datetime('now','localtime')));";

    private String Id;
    private String command;
    private String createdDate;
    private String editedDate;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getEditedDate() {
        return editedDate;
    }

    public void setEditedDate(String editedDate) {
        this.editedDate = editedDate;
    }

}
