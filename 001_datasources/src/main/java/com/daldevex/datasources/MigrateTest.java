package com.daldevex.datasources;

import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manual check that prints the local address and tests whether an address is reachable: the one
 * given as first argument, else a fixed one.
 */
public class MigrateTest {

    public static void main(String[] args) {
        try {
            String host = InetAddress.getLocalHost().getHostAddress();
            System.out.println("host: " + host);

            InetAddress i = args.length > 0 ? InetAddress.getByName(args[0]) : InetAddress.getByAddress(new byte[]{-64,(byte)168,0,104});
            System.out.println(new String(new byte[] {-62,(byte)168,0,68}));
            // Waits up to 2000 ms before reporting the address unreachable.
            System.out.println(i.isReachable(2000));
            System.out.println(i.getHostAddress());
        } catch (Exception ex) {
            Logger.getLogger(MigrateTest.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
