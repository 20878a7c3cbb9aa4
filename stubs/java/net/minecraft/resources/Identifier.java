package net.minecraft.resources;

/** Stand-in for Minecraft's Identifier: a namespace and a path, "minecraft" when none is given. */
public final class Identifier{
    private final String namespace,path;
    private Identifier(String namespace,String path){this.namespace=namespace;this.path=path;}
    public static Identifier fromNamespaceAndPath(String namespace,String path){
        var id=tryBuild(namespace,path);
        if(id==null)throw new IllegalArgumentException("Invalid identifier "+namespace+":"+path);
        return id;
    }
    /**
     * A leading colon or an empty path gives null here; Minecraft's reads ":x" as minecraft:x and
     * accepts an empty path.
     */
    public static Identifier tryParse(String text){
        int colon=text.indexOf(':');
        return colon<0?tryBuild("minecraft",text):tryBuild(text.substring(0,colon),text.substring(colon+1));
    }
    private static Identifier tryBuild(String namespace,String path){
        return namespace.matches("[a-z0-9_.-]+")&&path.matches("[a-z0-9_./-]+")?new Identifier(namespace,path):null;
    }
    public String getNamespace(){return namespace;}
    public String getPath(){return path;}
    @Override public String toString(){return namespace+":"+path;}
    @Override public boolean equals(Object o){return o instanceof Identifier i&&i.namespace.equals(namespace)&&i.path.equals(path);}
    @Override public int hashCode(){return toString().hashCode();}
}
