/*
 * Callback that SocketReleaseManager invokes on each registered listener.
 */
package com.telbevan.smarthome.data_interaction.releasesocket;

public interface ReleaseListener {

    public void releaseSocket();

}
