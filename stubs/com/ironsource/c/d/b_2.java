// Stand-in for the IronSource mediation SDK (obfuscated name kept): an error report with a code
// and a message; b() returns the message.
package com.ironsource.c.d;

public class b_2 {

    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }

    @Override
    public String toString() {
        return "error " + code + ": " + message;
    }
}
