/*
 * Reports each student, class or route that is added to or removed from a selection, identified by
 * its id string.
 */
package com.bratador.trakomtransport.interfaces;

public interface NoticeDataAdapterListener {
    void onStudentAdded(String student_id);

    void onStudentRemoved(String student_id);

    void onClassAdded(String classId);

    void onClassRemoved(String classId);

    void onRouteAdded(String route_id);

    void onRouteRemoved(String route_id);
}
