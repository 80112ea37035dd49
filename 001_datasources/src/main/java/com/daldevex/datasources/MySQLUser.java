package com.daldevex.datasources;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds values for a MySQL user row, keyed by column position.
 */
public class MySQLUser {

    /**
     * Keys run from 1 to 42 with no gaps. Every value is a string, so numeric and empty columns
     * are held as text such as "0", "" or "NULL".
     */
    private Map<Integer,String> mapping = new HashMap();

    public MySQLUser(){
        mapping.put(1,"localhost");//Host
        mapping.put(2,"test");//User
        mapping.put(3,"test123");//password
        mapping.put(4,"Y");//Select_priv
        mapping.put(5,"Y");//Insert_priv
        mapping.put(6,"Y");//Update_priv
        mapping.put(7,"Y");//Delete_priv
        mapping.put(8,"Y");//Create_priv enum('N', 'Y')
        mapping.put(9,"Y");//Drop_priv enum('N', 'Y')
        mapping.put(10,"Y");//Grant_priv 
        mapping.put(11,"Y");//References_priv
        mapping.put(12,"Y");//Index_priv
        mapping.put(13,"Y");//Alter_priv enum('N', 'Y')
        mapping.put(14,"Y");//Create_tmp_table_priv enum('N', 'Y')
        mapping.put(15,"Y");//Lock_tables_priv enum('N', 'Y')
        mapping.put(16,"Y");//Create_view_priv enum('N', 'Y')
        mapping.put(17,"Y");//Show_view_priv enum('N', 'Y')
        mapping.put(18,"Y");//Create_routine_priv enum('N', 'Y')
        mapping.put(19,"Y");//Alter_routine_priv enum('N', 'Y')
        mapping.put(20,"Y");//Execute_priv enum('N', 'Y')
        mapping.put(21,"Y");//Event_priv enum('N', 'Y')
        mapping.put(22,"Y");//Trigger_priv enum('N', 'Y')
        mapping.put(23,"Y");//ssl_type enum('', 'ANY', 'X509', 'SPECIFIED')
        mapping.put(24,"Y");//ssl_cipher blob
        mapping.put(25,"Y");//x509_issuer blob
        mapping.put(26,"Y");//x509_subject blob
        mapping.put(27,"0");//max_questions int(11) NOT NULL
        mapping.put(28,"0");//max_updates int(11) NOT NULL
        mapping.put(29,"0");//max_connections int(11) NOT NULL
        mapping.put(30,"0");//max_user_connections int(11) NOT NULL
        mapping.put(31,"Y");//plugin char(64)
        mapping.put(32,"Y");//authentication_string text
        mapping.put(33,"");//Password_expired
        // "NULL" here is a four-letter string, not a Java null, and anything writing these values
        // must treat it that way.
        mapping.put(34,"NULL");//Password_last_changed
        mapping.put(35,"NULL");//Password_lifetime
        mapping.put(36,"NULL");//Account_locked
        mapping.put(37,"0");//mysql.user	Create_role_priv
        mapping.put(38,"0");//mysql.user	Drop_role_priv
        mapping.put(39,"0");//mysql.user	Password_reuse_history
        mapping.put(40,"0");//mysql.user	Password_reuse_time
        mapping.put(41,"");//Password_require_current
        mapping.put(42,"");//User_attributes

     }

    public static void main(String[] args) {
    }

}
