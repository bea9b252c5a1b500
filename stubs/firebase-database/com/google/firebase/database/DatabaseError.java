// Stand-in for com.google.firebase.database.DatabaseError (firebase-database is not served by the
// package registry): a code and a message, as the real class gives them.
package com.google.firebase.database;

public class DatabaseError {
    public static final int PERMISSION_DENIED = -3;
    public static final int UNKNOWN_ERROR = -999;

    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static DatabaseError fromCode(int code) {
        String message = code == PERMISSION_DENIED
                ? "Client doesn't have permission to access the desired data."
                : "An unknown error occurred";
        return new DatabaseError(code, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
