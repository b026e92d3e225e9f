/* Stand-in for the live SDK's room id kinds. */
package com.taldelor.live.core.model;

public enum RoomIdType {
    TALDELOR
}
