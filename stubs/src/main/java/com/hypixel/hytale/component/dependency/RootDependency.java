// Hytale server stand-in.
package com.hypixel.hytale.component.dependency;

import java.util.Set;

public class RootDependency {
    public static <ECS> Set<Dependency<ECS>> lastSet() { return Set.of(); }
}
