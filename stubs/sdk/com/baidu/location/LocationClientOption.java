// Stand-in for the Baidu location SDK's client options: the address flag decides whether the
// stand-in reports a city.
package com.baidu.location;

public class LocationClientOption {

    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
