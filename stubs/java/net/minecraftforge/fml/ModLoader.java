package net.minecraftforge.fml;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Stand-in for Forge's mod loader. It reads each META-INF/mods.toml on the classpath, finds the
 * classes beside it, constructs the @Mod class, subscribes the @Mod.EventBusSubscriber classes for
 * this side, runs the registrations and posts the creative tab and HUD layer events. Once a JVM.
 */
public final class ModLoader{
    private static boolean loaded;
    public static synchronized void load(Dist dist){
        if(loaded)return;
        loaded=true;
        try{
            var contexts=new ArrayList<FMLJavaModLoadingContext>();
            for(var url:Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"))){
                Path toml=Path.of(url.toURI()),root=toml.getParent().getParent();
                var mods=Pattern.compile("\\[\\[mods]]").split(Files.readString(toml,StandardCharsets.UTF_8));
                List<Class<?>> classes=classes(root);
                for(int i=1;i<mods.length;i++){
                    var mod=new ModList.ModContainer(field(mods[i],"modId"),field(mods[i],"displayName"),field(mods[i],"version"));
                    ModList.MODS.put(mod.modId(),mod);
                    for(var type:classes){
                        var entry=type.getAnnotation(Mod.class);
                        if(entry!=null&&entry.value().equals(mod.modId())){
                            var context=new FMLJavaModLoadingContext();contexts.add(context);
                            type.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
                        }
                        var subscriber=type.getAnnotation(Mod.EventBusSubscriber.class);
                        if(subscriber!=null&&subscriber.modid().equals(mod.modId())&&Arrays.asList(subscriber.value()).contains(dist))
                            subscribe(type);
                    }
                }
            }
            contexts.forEach(c->c.getModBusGroup().register());
            for(var tab:CreativeModeTabs.tabs())BuildCreativeModeTabContentsEvent.BUS.post(new BuildCreativeModeTabContentsEvent(tab));
            if(dist==Dist.CLIENT)AddGuiOverlayLayersEvent.BUS.post(new AddGuiOverlayLayersEvent(Minecraft.getInstance().gui.layers));
        }catch(ReflectiveOperationException|IOException|java.net.URISyntaxException e){
            throw new IllegalStateException("Cannot load mods",e);
        }
    }
    private static String field(String section,String key){
        // Reads only key = "value" written on one line, and a missing key gives an empty string,
        // where Forge reads mods.toml as full TOML.
        var m=Pattern.compile("(?m)^\\s*"+key+"\\s*=\\s*\"([^\"]*)\"").matcher(section);
        return m.find()?m.group(1):"";
    }
    private static List<Class<?>> classes(Path root) throws IOException,ClassNotFoundException{
        var out=new ArrayList<Class<?>>();
        try(Stream<Path> files=Files.walk(root)){
            for(Path f:files.filter(f->f.toString().endsWith(".class")).toList()){
                String name=root.relativize(f).toString().replace(f.getFileSystem().getSeparator(),".");
                out.add(Class.forName(name.substring(0,name.length()-6),false,ModLoader.class.getClassLoader()));
            }
        }
        return out;
    }
    @SuppressWarnings({"unchecked","rawtypes"})
    private static void subscribe(Class<?> type) throws ReflectiveOperationException{
        for(Method m:type.getMethods()){
            var s=m.getAnnotation(SubscribeEvent.class);
            if(s==null||!Modifier.isStatic(m.getModifiers()))continue;
            var bus=(EventBus)m.getParameterTypes()[0].getField("BUS").get(null);
            bus.addListener(s.priority(),event->{
                try{m.invoke(null,event);}
                catch(InvocationTargetException e){throw e.getCause() instanceof RuntimeException r?r:new IllegalStateException(e.getCause());}
                catch(IllegalAccessException e){throw new IllegalStateException(e);}
            });
        }
    }
    private ModLoader(){}
}
