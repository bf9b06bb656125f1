// Stand-in for Firebase: the members this project calls, done locally.
package com.google.firebase;

public final class FirebaseOptions {
    private final String projectId;

    FirebaseOptions(String projectId) { this.projectId = projectId; }

    public String getProjectId() { return projectId; }
}
