// Stand-in for the legacy Firebase realtime database client: one in-process database, shared by every URL.
package com.firebase.client;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
