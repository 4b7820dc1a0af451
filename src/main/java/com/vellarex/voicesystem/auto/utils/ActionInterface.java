/*
 * Callback interfaces through which DialogUtil's dialogs report a chosen grade, submitted text or
 * warning level.
 */
package com.vellarex.voicesystem.auto.utils;

public class ActionInterface {

    public interface GradeMenuActionListener {
        void grade(int grade);
    }

    public interface EdieSubmitActionListener {
        void submit(String content);
    }

    public interface WaringMenuActionListener {
        void waring(int type);
    }
}
