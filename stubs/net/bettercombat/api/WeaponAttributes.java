// Stand-in for Better Combat's WeaponAttributes: a weapon's attack data.
package net.bettercombat.api;

public record WeaponAttributes(Attack attack) {
    public record Attack(double damageMultiplier, double angle) {
    }
}
