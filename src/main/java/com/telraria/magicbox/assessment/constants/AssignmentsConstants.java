package com.telraria.magicbox.assessment.constants;

import com.telraria.magicbox.assessment.utils.AssignmentsDAO;

import java.util.ArrayList;

/**
 * Assignments of the signed-in user, as last received, waiting to be written to the database.
 */
public class AssignmentsConstants {
    public static ArrayList<AssignmentsDAO> assignmentsDAOArrayList = new ArrayList<>();
}
