package com.dravorio.bustracking.Utils;

import com.dravorio.bustracking.Models.Response.StudentResponse;

import java.util.Comparator;

/**
 * Orders students by their stop serial; students without a serial go last.
 */
public class StudentComparator implements Comparator<StudentResponse> {

    @Override
    public int compare(StudentResponse first, StudentResponse second) {
        if (first.getSerial() == null || second.getSerial() == null) {
            return first.getSerial() == null ? (second.getSerial() == null ? 0 : 1) : -1;
        }
        return first.getSerial().compareTo(second.getSerial());
    }
}
