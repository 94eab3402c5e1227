/*
 * Stand-in for PermissionsDispatcher 2's runtime API (permissions.dispatcher), which no registry
 * serves in its support-library form. Only the members the app calls.
 */
package permissions.dispatcher;

/**
 * A request that runs the guarded action itself once the permissions are granted.
 */
public interface GrantableRequest extends PermissionRequest {
    void grant();
}
