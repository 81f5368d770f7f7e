/*
 * Keeps a static list of modules, to which register only appends, duplicates included. init
 * performs app-wide startup: it installs a Picasso singleton and starts CornerstoneService.
 */
package braremex.sageras;

import android.content.Context;
import android.content.Intent;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import braremex.sageras.foundation.CornerstoneService;
import braremex.sageras.foundation.ModuleBase;

import java.util.ArrayList;

public class ModuleRegistry {

    public static ArrayList<ModuleBase> modules = new ArrayList<>();

    public static void register(ModuleBase moduleBase){
        modules.add(moduleBase);
    }

    public static void init(Context context){
        //设置全局单例
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.downloader(new OkHttpDownloader(context, Integer.MAX_VALUE));
        Picasso instance = builder.build();
        // Picasso allows only one singleton, and this call throws if one already exists, so init
        // must run once, before any other Picasso use.
        Picasso.setSingletonInstance(instance);

        //start cornerstone
        context.startService(new Intent(context, CornerstoneService.class));
    }

}
