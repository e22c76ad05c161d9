package com.norreria.aw1.object;

import java.util.ArrayList;
import java.util.List;

/** The hub's reply to the AP search (cmd 1010): its uid and the networks it sees. */
public class Aw1GetdeviceUIDSeri {
    private String uid;
    private int cmd;
    private List<Aw1SSIDInfoSeri> ssidInfo = new ArrayList<Aw1SSIDInfoSeri>();

    public void set_uid(String uid) { this.uid = uid; }

    public void set_cmd(int cmd) { this.cmd = cmd; }

    public List<Aw1SSIDInfoSeri> getSsid_Info() { return ssidInfo; }

    public void setSsid_Info(List<Aw1SSIDInfoSeri> list) { this.ssidInfo = list; }
}
