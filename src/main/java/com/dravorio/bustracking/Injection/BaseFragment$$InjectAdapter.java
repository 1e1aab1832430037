/*
 * Injects the App into BaseFragment's field. attach resolves the App key through the Linker, and
 * injectMembers then copies the resolved App into the fragment's package-private field.
 */
package com.dravorio.bustracking.Injection;

import com.dravorio.bustracking.App;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<BaseFragment>} used
 * to inject members on instances of {@link com.dravorio.bustracking.Injection.BaseFragment} and subclasses.
 */
public final class BaseFragment$$InjectAdapter extends Binding<BaseFragment> {
  private Binding<App> app;

  public BaseFragment$$InjectAdapter() {
    super("com.dravorio.bustracking.Injection.BaseFragment", "members/com.dravorio.bustracking.Injection.BaseFragment", false, BaseFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // AppModule provides the running App under this key.
    app = (Binding<App>) linker.requestBinding("com.dravorio.bustracking.App", BaseFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members dependency because the App fills a field, not a constructor argument.
    injectMembersBindings.add(app);
  }

  @Override
  public BaseFragment get() {
    // Builds a plain BaseFragment with its no-argument constructor and then fills its field.
    BaseFragment result = new BaseFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BaseFragment object) {
    object.app = app.get();
  }
}
