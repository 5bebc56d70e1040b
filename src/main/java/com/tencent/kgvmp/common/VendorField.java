package com.tencent.kgvmp.common;

/**
 * The vendor's field ids; each name is the id's decimal text. Ids up to 16 carry numbers, except
 * SERVERIP; ids above 16 carry text.
 */
public enum VendorField {
    SCENEID(1),
    FPS(2),
    TARGETFPS(3),
    RESOLUTION(4),
    PICQUALITY(5),
    USERCOUNT(6),
    NETLATENCY(7),
    ROLESTATUS(8),
    SERVERIP(9),
    LOADING(10),
    BATTLE(11),
    THREADTID(17);

    private final int id;

    VendorField(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return String.valueOf(id);
    }
}
