package net.minecraft.server.level;

/** Stand-in for Minecraft's TicketType: a kind of chunk ticket, with its timeout and flags. */
public final class TicketType{
    private final long timeout;
    private final int flags;
    public TicketType(long timeout,int flags){this.timeout=timeout;this.flags=flags;}
    @Override public String toString(){return "TicketType[timeout="+timeout+", flags="+flags+"]";}
}
