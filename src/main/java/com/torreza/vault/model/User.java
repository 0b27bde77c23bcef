/*
 * The account of a Drive backup as stored in Firestore's "Users" collection: who it is, the Drive
 * file of the last backup, and the vault's PIN and security question and answer for a restore.
 * Firestore fills it through the no-arg constructor and the public fields.
 */
package com.torreza.vault.model;

public class User {
    public String id;
    public String googleId;
    public String name;
    public String email;
    public String drive_file_id;
    public String db_key;
    public String db_SecQuestion;
    public String db_SecAnswer;
    public long verification_code;

    public User() {
    }

    public User(String id, String googleId, String name, String email, String drive_file_id,
                String db_key, String db_SecQuestion, String db_SecAnswer) {
        this.id = id;
        this.googleId = googleId;
        this.name = name;
        this.email = email;
        this.drive_file_id = drive_file_id;
        this.db_key = db_key;
        this.db_SecQuestion = db_SecQuestion;
        this.db_SecAnswer = db_SecAnswer;
    }
}
