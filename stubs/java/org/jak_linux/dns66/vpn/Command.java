package org.jak_linux.dns66.vpn;

/** Stand-in for the DNS66 VPN library: the commands AdVpnService takes in its "COMMAND" extra. */
public enum Command {
    START, STOP
}
