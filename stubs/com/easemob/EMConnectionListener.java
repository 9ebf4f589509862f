// Stand-in for the Easemob chat SDK, which no registry serves: told when the local chat session opens or closes.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
