/*
 * Binding that lets the dagger ObjectGraph create an App and fill its LanguageSwitcher field.
 * attach looks up the LanguageSwitcher binding by its key, and get and injectMembers then use that
 * binding to supply the value.
 */
package com.dravorio.bustracking;

import com.dravorio.bustracking.Utils.LanguageSwitcher;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Used for dependency injection.
 */
public final class App$$InjectAdapter extends Binding<App> {
  private Binding<LanguageSwitcher> languageSwitcher;

  public App$$InjectAdapter() {
    super("com.dravorio.bustracking.App", "members/com.dravorio.bustracking.App", false, App.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Must run before get or injectMembers, because both dereference this binding.
    languageSwitcher = (Binding<LanguageSwitcher>) linker.requestBinding("com.dravorio.bustracking.Utils.LanguageSwitcher", App.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(languageSwitcher);
  }

  @Override
  public App get() {
    App result = new App();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(App object) {
    // Assigns the field directly, so App's languageSwitcher must stay visible within this package.
    object.languageSwitcher = languageSwitcher.get();
  }

}
