package inc.trilokia.cyvolio.adapters;

import B0.o_2;

import appinfo.AppInfoDao;

public abstract class UserDatabase extends o_2 {
    public abstract AppInfoDao appInfoDao();
    /**
     * Plain static with no lock or volatile here, so whoever assigns it is responsible for making
     * it visible across threads.
     */
    public static UserDatabase instance;
}
