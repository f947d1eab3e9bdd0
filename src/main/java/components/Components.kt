package components

class CycleDetectedException(message: String) : RuntimeException(message)

data class QualifiedType(@JvmField val type: Class<*>) {
    override fun toString(): String = type.name
}

/** Kind 0 provides unique keys; [dependencies] are [DependencySpec]s. */
class ComponentSpec(@JvmField val providedTypes: Set<QualifiedType>, @JvmField val kind: Int, @JvmField val dependencies: Set<DependencySpec>) {
    override fun toString(): String = "Component<$providedTypes>"
}

/** Injection 0 is direct; kind 2 asks for the set of providers. */
class DependencySpec(@JvmField val target: QualifiedType, @JvmField val kind: Int, @JvmField val injection: Int)

data class DependencyKey(val type: QualifiedType, val set: Boolean)

class GraphNode(@JvmField val spec: ComponentSpec) {
    @JvmField
    val dependencies: MutableSet<GraphNode> = HashSet()

    @JvmField
    val dependents: MutableSet<GraphNode> = HashSet()
}
