/*
 * Stand-in for PermissionsDispatcher 2's runtime API (permissions.dispatcher), which no registry
 * serves in its support-library form. Only the members the app calls.
 */
package permissions.dispatcher;

/**
 * A permission request held back while the user is shown why it is needed; proceed() asks the
 * system.
 */
public interface PermissionRequest {
    void proceed();
}
