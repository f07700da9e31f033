// Stand-in for the BCCore library (de.bibercraft.bccore.permission.BCPermission).
package de.bibercraft.bccore.permission;

public interface BCPermission {

    String getFullPermissionString();
}
