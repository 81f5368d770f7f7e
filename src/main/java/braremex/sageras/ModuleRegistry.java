package braremex.sageras;

import android.content.Context;
import android.content.Intent;

import com.a.b.s;
import com.a.b.t;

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
        t.a_2 builder = new t.a_2(context);
        builder.a(new s(context, 2147483647L));
        t instance = builder.a();
        t.a(instance);

        //start cornerstone
        context.startService(new Intent(context, CornerstoneService.class));
    }

}
