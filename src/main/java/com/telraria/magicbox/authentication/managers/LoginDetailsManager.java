package com.telraria.magicbox.authentication.managers;

import com.telraria.magicbox.common.persistance.PersistenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user: the role flags and view type set at login (statics), and the profile read
 * from the stored login details with the IDs of the books assigned to the user (one instance,
 * MagicBoxApp.loginDetails).
 */
public class LoginDetailsManager {

    /** The password of the last token request, kept for the session. */
    public static String userPassword;

    private static boolean isIndividualLearner, isIndividualTeacher, isTeacher, isStudent,
            isSchoolAdmin, isDistrictAdmin, isEcomUser, isIndividualUser;
    /** The server's deviceViewName of the user, "SCREEN_ONE" or "SCREEN_TWO" for the app. */
    private static String viewType;

    private String firstName, lastName, tenantName, guid, userName, type;
    private int tenantId;
    private ArrayList<String> assignedBookIds = new ArrayList<>();

    public static boolean isIndividualLearner() { return isIndividualLearner; }
    public static void setIndividualLearner(boolean value) { isIndividualLearner = value; }
    public static boolean isIndividualTeacher() { return isIndividualTeacher; }
    public static void setIndividualTeacher(boolean value) { isIndividualTeacher = value; }
    public static boolean isTeacher() { return isTeacher; }
    public static void setTeacher(boolean value) { isTeacher = value; }
    public static boolean isStudent() { return isStudent; }
    public static void setStudent(boolean value) { isStudent = value; }
    public static boolean isSchoolAdmin() { return isSchoolAdmin; }
    public static void setSchoolAdmin(boolean value) { isSchoolAdmin = value; }
    public static boolean isDistrictAdmin() { return isDistrictAdmin; }
    public static void setDistrictAdmin(boolean value) { isDistrictAdmin = value; }
    public static boolean isEcomUser() { return isEcomUser; }
    public static void setEcomUser(boolean value) { isEcomUser = value; }
    public static boolean isIndividualUser() { return isIndividualUser; }
    public static void setIndividualUser(boolean value) { isIndividualUser = value; }

    public static void setViewType(String deviceViewName) {
        viewType = deviceViewName;
    }

    /**
     * The user type as the server names it (the "type" of the token response), from the role
     * flags, else from the stored login (a provider's sign-in stores it and sets no flags); null
     * when neither gives one.
     */
    public static String getUserRole() {
        if (isIndividualLearner) return "IND_LEARNER";
        if (isIndividualTeacher) return "IND_TEACHER";
        if (isTeacher) return "TEACHER";
        if (isStudent) return "LEARNER";
        if (isDistrictAdmin) return "DISTRICT_ADMIN";
        if (isSchoolAdmin) return "SCHOOL_ADMIN";
        if (isIndividualUser) return "IND_USER";
        if (isEcomUser) return "ECOM_USER";
        String stored = PersistenceManager.getLoginDetails("type");
        return stored.isEmpty() ? null : stored;
    }

    /** Fills the profile from PersistenceManager.getLoginDetails(). */
    public void setLoginDetails(Map<String, Object> details) {
        firstName = (String) details.get("firstName");
        lastName = (String) details.get("lastName");
        tenantName = (String) details.get("tenantName");
        guid = (String) details.get("guid");
        userName = (String) details.get("userName");
        Object id = details.get("tenantId");
        tenantId = id instanceof Integer ? (Integer) id : 0;
        type = (String) details.get("type");
    }

    /**
     * The login type from the role (the role flags set at login, else the stored user type):
     * 1 teachers and individual or ecom users, 2 learners, 4 school and district admins, who
     * continue in the web view; 0 when unknown.
     */
    public int getLoginType() {
        String role = getUserRole() != null ? getUserRole() : type;
        if (role == null) {
            return 0;
        }
        switch (role) {
            case "TEACHER":
            case "IND_TEACHER":
            case "IND_USER":
            case "ECOM_USER":
                return 1;
            case "LEARNER":
            case "IND_LEARNER":
                return 2;
            case "SCHOOL_ADMIN":
            case "DISTRICT_ADMIN":
                return 4;
            default:
                return 0;
        }
    }

    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getTenantName() { return tenantName; }
    public String getGuid() { return guid; }
    public String getUserName() { return userName; }
    public int getTenantId() { return tenantId; }

    public ArrayList<String> getAssignedBookIds() {
        return assignedBookIds;
    }

    public void setAssignedBookIds(List<String> bookIds) {
        assignedBookIds = bookIds == null ? new ArrayList<String>() : new ArrayList<>(bookIds);
    }

    /** Adds the IDs not yet assigned. */
    public void addAssignedBookIds(List<String> bookIds) {
        for (String id : bookIds) {
            if (!assignedBookIds.contains(id)) {
                assignedBookIds.add(id);
            }
        }
    }

    public void removeAssignedBookId(String bookId) {
        assignedBookIds.remove(bookId);
    }

    public String getAssignedProductId(int index) {
        return assignedBookIds.get(index);
    }
}
