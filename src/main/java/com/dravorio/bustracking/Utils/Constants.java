package com.dravorio.bustracking.Utils;

/**
 * App-wide trip state shared between screens, and the wire values of trip types and student
 * statuses.
 */
public class Constants {

    public static String tripId;
    public static int tripType;
    public static boolean tripIsStarted;
    public static String UserName;
    public static String Password;

    /**
     * 0 is left for "no trip type".
     */
    public enum TripType {
        GOING(1), RETURN(2);

        private final int value;

        TripType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Sent and received as the JSON "Status" of a student.
     */
    public enum StudentStatusType {
        EXIST(1), PICKED(2), MISSED(3), ABSENT(4), GATE(5);

        private final int value;

        StudentStatusType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
