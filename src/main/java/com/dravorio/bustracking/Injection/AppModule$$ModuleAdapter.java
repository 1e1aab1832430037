/*
 * Connects AppModule to the Dagger 1 object graph. The adapter declares which types the module may
 * inject. getBindings then registers one binding per provider method, keyed by the fully qualified
 * name of the type that method returns. Each nested binding keeps the module instance and answers
 * get() by calling the matching module method. Bindings whose method takes an argument first get
 * their dependency from the Linker in attach and report it in getDependencies, so the chains
 * Context to SharedPreferences and OkHttpClient to Retrofit to WebApiInterface resolve through the
 * graph. Every binding is flagged as a library binding, and all but the Locale one are singletons.
 */
package com.dravorio.bustracking.Injection;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravorio.bustracking.App;
import com.dravorio.bustracking.Network.WebApiInterface;
import com.dravorio.bustracking.Network.interceptors.AuthorizationInterceptor;
import com.dravorio.bustracking.Network.interceptors.NetworkConnectionInterceptor;
import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.Network.providers.TripProvider;
import com.dravorio.bustracking.Utils.LanguageSwitcher;
import com.dravorio.bustracking.Utils.MessagingClient;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.ProgressHandler;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Locale;
import java.util.Set;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule$$ModuleAdapter extends ModuleAdapter<AppModule> {

  private static final String[] INJECTS = {
    "members/com.dravorio.bustracking.App",
    "members/com.dravorio.bustracking.Activity.StudentsActivity",
    "members/com.dravorio.bustracking.Activity.MapActivity",
    "members/com.dravorio.bustracking.Activity.SpervisorMapActivity",
    "members/com.dravorio.bustracking.Activity.LoginActivity",
    "members/com.dravorio.bustracking.Activity.SignInActivity",
    "members/com.dravorio.bustracking.Activity.SchoolServerActivity",
    "members/com.dravorio.bustracking.Utils.LanguageSwitcher",
    "members/com.dravorio.bustracking.Network.providers.LoginProvider",
    "members/com.dravorio.bustracking.LocationService",
    "members/com.dravorio.bustracking.Network.interceptors.AuthorizationInterceptor",
    "members/com.dravorio.bustracking.Network.providers.TripProvider",
    "members/com.dravorio.bustracking.Activity.SplashActivity",
    "members/com.dravorio.bustracking.Utils.Constants",
    "members/com.dravorio.bustracking.Utils.MessagingClient",
    "members/com.dravorio.bustracking.Adapter.StudentsAdapter",
    "members/com.dravorio.bustracking.Fragment.AbsentFragment",
    "members/com.dravorio.bustracking.Fragment.AttendanceFragment",
    "members/com.dravorio.bustracking.Fragment.LocationFragment",
    "members/com.dravorio.bustracking.Activity.StudentDetailsActivity",
    "members/com.dravorio.bustracking.Fragment.AllFragment",
    "members/com.dravorio.bustracking.Fragment.ContactFragment",
    "members/com.dravorio.bustracking.Fragment.HomeFragment",
    "members/com.dravorio.bustracking.Utils.ProgressHandler",
    "members/com.dravorio.bustracking.Fragment.PickedFragment",
    "members/com.dravorio.bustracking.Utils.PrefManager",
    "members/java.util.Locale",
    "members/okhttp3.OkHttpClient",
    "members/retrofit2.Retrofit",
    "com.dravorio.bustracking.Network.WebApiInterface",
    "members/com.dravorio.bustracking.Injection.BaseActivity",
    "members/com.dravorio.bustracking.Injection.BaseFragment",
  };
  /**
   * Both arrays are empty, so the module asks for no static field injection and pulls in no other
   * module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = {
  };

  public AppModule$$ModuleAdapter() {
    // The flags after the includes are overrides, complete and library, here false, false and
    // true, matching the AppModule annotation; overrides false means these bindings do not replace
    // same-key bindings from another module.
    super(AppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Receives the live module instance, so the App passed to the AppModule constructor is what the
   * Context and App keys resolve to. A key that other bindings request from the Linker must match
   * one of these strings exactly.
   */
  @Override public void getBindings(BindingsGroup map, AppModule module) {
    map.contributeProvidesBinding("android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.dravorio.bustracking.App", new ProvideAppProvidesAdapter(module));
    map.contributeProvidesBinding("okhttp3.OkHttpClient", new ProvideOkHttpClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.dravorio.bustracking.Network.interceptors.AuthorizationInterceptor", new ProvideAuthorizationInterceptorProvidesAdapter(module));
    map.contributeProvidesBinding("com.dravorio.bustracking.Network.WebApiInterface", new ProvideWebApiInterfaceProvidesAdapter(module));
    // The key is the NetworkConnectionInterceptor type name, while the binding class and module
    // method carry a connection-listener name; other code requests it by this key.
    map.contributeProvidesBinding("com.dravorio.bustracking.Network.interceptors.NetworkConnectionInterceptor", new ProvideOnConnectionListenerProvidesAdapter(module));
    map.contributeProvidesBinding("retrofit2.Retrofit", new ProvideRetrofitProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("com.dravorio.bustracking.Utils.LanguageSwitcher", new ProvideLanguageSwitcherProvidesAdapter(module));
    map.contributeProvidesBinding("java.util.Locale", new ProvideLocaleProvidesAdapter(module));
    map.contributeProvidesBinding("com.dravorio.bustracking.Utils.PrefManager", new ProvidePreferenceManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.dravorio.bustracking.Network.providers.LoginProvider", new ProvideLoginProviderProvidesAdapter(module));
    map.contributeProvidesBinding("com.dravorio.bustracking.Network.providers.TripProvider", new ProvideTripProviderProvidesAdapter(module));
    map.contributeProvidesBinding("com.dravorio.bustracking.Utils.ProgressHandler", new ProvideProgressHandlerProvidesAdapter(module));
    map.contributeProvidesBinding("com.dravorio.bustracking.Utils.MessagingClient", new ProvideMessagingClientProvidesAdapter(module));
  }

  /**
   * Binding for the App; get() returns the module's stored application, the same object the
   * Context binding yields.
   */
  public static final class ProvideAppProvidesAdapter extends ProvidesBinding<App> {
    private final AppModule module;

    public ProvideAppProvidesAdapter(AppModule module) {
      // The arguments are the provided key, the singleton flag, and the module class and method
      // name that describe the binding; true here makes the graph reuse the first result.
      super("com.dravorio.bustracking.App", true, "com.dravorio.bustracking.Injection.AppModule", "provideApp");
      this.module = module;
      // Library flag: the graph does not report this binding as unused when no injected class
      // depends on it.
      setLibrary(true);
    }

    @Override public App get() {
      return module.provideApp();
    }
  }

  /**
   * get() delegates to provideMessagingClient, which builds a new object, but with the singleton
   * flag the graph reuses the first one.
   */
  public static final class ProvideMessagingClientProvidesAdapter extends ProvidesBinding<MessagingClient> {
    private final AppModule module;

    public ProvideMessagingClientProvidesAdapter(AppModule module) {
      super("com.dravorio.bustracking.Utils.MessagingClient", true, "com.dravorio.bustracking.Injection.AppModule", "provideMessagingClient");
      this.module = module;
      setLibrary(true);
    }

    @Override public MessagingClient get() {
      return module.provideMessagingClient();
    }
  }

  /**
   * Same pattern for ProgressHandler: a new object on the first call, then the cached one.
   */
  public static final class ProvideProgressHandlerProvidesAdapter extends ProvidesBinding<ProgressHandler> {
    private final AppModule module;

    public ProvideProgressHandlerProvidesAdapter(AppModule module) {
      super("com.dravorio.bustracking.Utils.ProgressHandler", true, "com.dravorio.bustracking.Injection.AppModule", "provideProgressHandler");
      this.module = module;
      setLibrary(true);
    }

    @Override public ProgressHandler get() {
      return module.provideProgressHandler();
    }
  }

  /**
   * Singleton binding for TripProvider with no dependencies of its own.
   */
  public static final class ProvideTripProviderProvidesAdapter extends ProvidesBinding<TripProvider> {
    private final AppModule module;

    public ProvideTripProviderProvidesAdapter(AppModule module) {
      super("com.dravorio.bustracking.Network.providers.TripProvider", true, "com.dravorio.bustracking.Injection.AppModule", "provideTripProvider");
      this.module = module;
      setLibrary(true);
    }

    @Override public TripProvider get() {
      return module.provideTripProvider();
    }
  }

  /**
   * Singleton binding for LoginProvider with no dependencies of its own.
   */
  public static final class ProvideLoginProviderProvidesAdapter extends ProvidesBinding<LoginProvider> {
    private final AppModule module;

    public ProvideLoginProviderProvidesAdapter(AppModule module) {
      super("com.dravorio.bustracking.Network.providers.LoginProvider", true, "com.dravorio.bustracking.Injection.AppModule", "provideLoginProvider");
      this.module = module;
      setLibrary(true);
    }

    @Override public LoginProvider get() {
      return module.provideLoginProvider();
    }
  }

  /**
   * Bound under the PrefManager key; this is a separate binding from the SharedPreferences one
   * below, which it does not use.
   */
  public static final class ProvidePreferenceManagerProvidesAdapter extends ProvidesBinding<PrefManager> {
    private final AppModule module;

    public ProvidePreferenceManagerProvidesAdapter(AppModule module) {
      super("com.dravorio.bustracking.Utils.PrefManager", true, "com.dravorio.bustracking.Injection.AppModule", "providePreferenceManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public PrefManager get() {
      return module.providePreferenceManager();
    }
  }

  /**
   * The only binding built with singleton false, so each request calls provideLocale again; if the
   * default locale changes between two injections, the second one sees the new value.
   */
  public static final class ProvideLocaleProvidesAdapter extends ProvidesBinding<Locale> {
    private final AppModule module;

    public ProvideLocaleProvidesAdapter(AppModule module) {
      super("java.util.Locale", false, "com.dravorio.bustracking.Injection.AppModule", "provideLocale");
      this.module = module;
      setLibrary(true);
    }

    @Override public Locale get() {
      return module.provideLocale();
    }
  }

  /**
   * Singleton binding for LanguageSwitcher with no declared dependencies.
   */
  public static final class ProvideLanguageSwitcherProvidesAdapter extends ProvidesBinding<LanguageSwitcher> {
    private final AppModule module;

    public ProvideLanguageSwitcherProvidesAdapter(AppModule module) {
      super("com.dravorio.bustracking.Utils.LanguageSwitcher", true, "com.dravorio.bustracking.Injection.AppModule", "provideLanguageSwitcher");
      this.module = module;
      setLibrary(true);
    }

    @Override public LanguageSwitcher get() {
      return module.provideLanguageSwitcher();
    }
  }

  /**
   * Depends on Context: attach resolves it, getDependencies reports it, and get() passes the
   * resolved Context to the module method.
   */
  public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> {
    private final AppModule module;

    /**
     * Null until attach runs, so get() depends on the Linker attaching this binding first.
     */
    private Binding<Context> context;

    public ProvideSharedPreferencesProvidesAdapter(AppModule module) {
      super("android.content.SharedPreferences", true, "com.dravorio.bustracking.Injection.AppModule", "provideSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Requested on behalf of AppModule with this class's loader; the key must match the Context
      // key contributed in getBindings.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      // Goes into getBindings rather than injectMembersBindings because the Context is passed as a
      // method argument, not set on a field.
      getBindings.add(context);
    }

    @Override public SharedPreferences get() {
      return module.provideSharedPreferences(context.get());
    }
  }

  /**
   * Middle link of the network chain: it needs the OkHttpClient binding, and the WebApiInterface
   * binding needs it.
   */
  public static final class ProvideRetrofitProvidesAdapter extends ProvidesBinding<Retrofit> {
    private final AppModule module;

    private Binding<OkHttpClient> okHttpClient;

    public ProvideRetrofitProvidesAdapter(AppModule module) {
      super("retrofit2.Retrofit", true, "com.dravorio.bustracking.Injection.AppModule", "provideRetrofit");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      okHttpClient = (Binding<OkHttpClient>) linker.requestBinding("okhttp3.OkHttpClient", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(okHttpClient);
    }

    @Override public Retrofit get() {
      // The client comes through the graph, so Retrofit shares the singleton OkHttpClient.
      return module.provideRetrofit(okHttpClient.get());
    }
  }

  /**
   * Singleton binding for the connectivity interceptor; it has no declared dependencies because
   * the module method reads the App field directly.
   */
  public static final class ProvideOnConnectionListenerProvidesAdapter extends ProvidesBinding<NetworkConnectionInterceptor> {
    private final AppModule module;

    public ProvideOnConnectionListenerProvidesAdapter(AppModule module) {
      super("com.dravorio.bustracking.Network.interceptors.NetworkConnectionInterceptor", true, "com.dravorio.bustracking.Injection.AppModule", "provideOnConnectionListener");
      this.module = module;
      setLibrary(true);
    }

    @Override public NetworkConnectionInterceptor get() {
      return module.provideOnConnectionListener();
    }
  }

  /**
   * Last link of the chain: Retrofit resolves from OkHttpClient, and this binding turns that
   * Retrofit into the API implementation.
   */
  public static final class ProvideWebApiInterfaceProvidesAdapter extends ProvidesBinding<WebApiInterface> {
    private final AppModule module;

    private Binding<Retrofit> retrofit;

    public ProvideWebApiInterfaceProvidesAdapter(AppModule module) {
      super("com.dravorio.bustracking.Network.WebApiInterface", true, "com.dravorio.bustracking.Injection.AppModule", "provideWebApiInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      retrofit = (Binding<Retrofit>) linker.requestBinding("retrofit2.Retrofit", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(retrofit);
    }

    @Override public WebApiInterface get() {
      return module.provideWebApiInterface(retrofit.get());
    }
  }

  /**
   * The graph's own instance; provideOkHttpClient builds a second one by calling the module method
   * directly.
   */
  public static final class ProvideAuthorizationInterceptorProvidesAdapter extends ProvidesBinding<AuthorizationInterceptor> {
    private final AppModule module;

    public ProvideAuthorizationInterceptorProvidesAdapter(AppModule module) {
      super("com.dravorio.bustracking.Network.interceptors.AuthorizationInterceptor", true, "com.dravorio.bustracking.Injection.AppModule", "provideAuthorizationInterceptor");
      this.module = module;
      setLibrary(true);
    }

    @Override public AuthorizationInterceptor get() {
      return module.provideAuthorizationInterceptor();
    }
  }

  /**
   * Declares no dependencies even though the client holds the connectivity and authorization
   * interceptors, because provideOkHttpClient builds those itself.
   */
  public static final class ProvideOkHttpClientProvidesAdapter extends ProvidesBinding<OkHttpClient> {
    private final AppModule module;

    public ProvideOkHttpClientProvidesAdapter(AppModule module) {
      super("okhttp3.OkHttpClient", true, "com.dravorio.bustracking.Injection.AppModule", "provideOkHttpClient");
      this.module = module;
      setLibrary(true);
    }

    @Override public OkHttpClient get() {
      return module.provideOkHttpClient();
    }
  }

  /**
   * Bound under android.content.Context, so anything injecting a Context receives the App.
   */
  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context> {
    private final AppModule module;

    public ProvideApplicationContextProvidesAdapter(AppModule module) {
      super("android.content.Context", true, "com.dravorio.bustracking.Injection.AppModule", "provideApplicationContext");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      return module.provideApplicationContext();
    }
  }
}
