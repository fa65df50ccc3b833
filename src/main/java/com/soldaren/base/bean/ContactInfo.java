package com.soldaren.base.bean;

public class ContactInfo {
    public boolean bDefaultRing;    // 是否为默认铃声
    public String id;     // 联系人id
    public String name;   // 联系姓名
    public String ring;   // 铃声名称
}
