// Stand-in for io.agora.rtc2.UserInfo of the Agora RTC video SDK, which needs native libraries, camera and
// microphone devices and Agora's service, which cannot be had here.
package io.agora.rtc2;

public class UserInfo {
    public int uid;
    public String userAccount;

    public UserInfo() {
    }

    public UserInfo(int uid, String userAccount) {
        this.uid = uid;
        this.userAccount = userAccount;
    }
}
