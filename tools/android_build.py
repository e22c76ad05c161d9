#!/usr/bin/env python3
"""Android steps of the Maven build (run in generate-sources by pom.xml).

usage: android_build.py BASEDIR BUILDDIR EXCLUDES_FILE APP_PACKAGE

1. Copies src/main/java and stubs/lib into BUILDDIR/src-included, less the files that EXCLUDES_FILE names
   (one path under src/main/java, or stubs/lib/..., a line; '#' starts a comment; a path ending in '/'
   names a folder).
2. Unpacks the AARs that Maven copied into BUILDDIR/aar-files, and extracts their classes.jar (and libs/*.jar) into
   BUILDDIR/aar-classes (AndroidX ones into BUILDDIR/androidx-classes). Maven puts no AAR on a class path:
   pom.xml hands aar-classes to kotlinc and copies both into the output folder, which is on every class path.
3. Builds the native stand-ins (stubs/native/build.sh) into BUILDDIR/native.
4. Runs Debian's aapt2 over src/main/res and the AARs' res: R.java for the application package, for the
   packages the code imports (com.module.app, com.module.aw1s) and for each AAR, and the resource package
   that Robolectric loads. The given com/module/*/R.java keep their ids: they are handed to aapt2 as
   stable ids.
5. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'
# R classes the code imports whose resources are the application's own
EXTRA_APP_PACKAGES = ['com.module.app', 'com.module.aw1s']


def copy_sources(base, build, excludes_file):
    excluded, folders = set(), []
    with open(excludes_file) as f:
        for line in f:
            line = line.split('#', 1)[0].strip()
            if line.endswith('/'):
                folders.append(line)
            elif line:
                excluded.add(line)
    out = os.path.join(build, 'src-included')
    shutil.rmtree(out, ignore_errors=True)
    for root_dir in (os.path.join(base, 'src/main/java'), os.path.join(base, 'stubs/lib')):
        for dirpath, _, files in os.walk(root_dir):
            for name in files:
                full = os.path.join(dirpath, name)
                rel = os.path.relpath(full, root_dir if root_dir.endswith('java') else base)
                if rel in excluded or any(rel.startswith(d) for d in folders):
                    continue
                dest = os.path.join(out, os.path.relpath(full, root_dir))
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                shutil.copy2(full, dest)


def aar_dirs(build):
    root = os.path.join(build, 'aars')
    files = os.path.join(build, 'aar-files')
    for name in sorted(os.listdir(files)) if os.path.isdir(files) else []:
        dest = os.path.join(root, name[:-4])
        if not os.path.isdir(dest):
            with zipfile.ZipFile(os.path.join(files, name)) as z:
                z.extractall(dest)
    return sorted(os.path.join(root, d) for d in os.listdir(root)) if os.path.isdir(root) else []


def extract_aar_classes(build):
    """AndroidX classes (Firebase's) go apart: with them on its class path the kotlinx.android.synthetic
    plugin serves androidx Fragments and no longer the support library's."""
    for d in aar_dirs(build):
        man = os.path.join(d, 'AndroidManifest.xml')
        androidx = os.path.exists(man) and (manifest_package(man) or '').startswith('androidx.')
        out = os.path.join(build, 'androidx-classes' if androidx else 'aar-classes')
        marker = os.path.join(out, '.' + os.path.basename(d))
        jars = [os.path.join(d, 'classes.jar')] if os.path.exists(os.path.join(d, 'classes.jar')) else []
        libs = os.path.join(d, 'libs')
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs))] if os.path.isdir(libs) else []
        if os.path.exists(marker):
            continue
        for jar in jars:
            with zipfile.ZipFile(jar) as z:
                z.extractall(out, [n for n in z.namelist() if n.endswith('.class') and not n.startswith('META-INF/')])
        os.makedirs(out, exist_ok=True)
        open(marker, 'w').close()


def manifest_package(path):
    return ET.parse(path).getroot().get('package')


def given_r_ids(base):
    """(type, name) -> id of the given com/module/*/R.java files; styleables are no resources."""
    ids = {}
    module = os.path.join(base, 'src/main/java/com/module')
    for d in sorted(os.listdir(module)):
        path = os.path.join(module, d, 'R.java')
        if not os.path.exists(path):
            continue
        kind = None
        for line in open(path, encoding='utf-8'):
            m = re.search(r'final class (\w+)', line)
            if m and m.group(1) != 'R':
                kind = m.group(1)
            m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line) or \
                re.match(r'\s*(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)  # set in a static block
            if m and kind and kind != 'styleable':
                ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def write_stable_ids(base, build, app_package):
    lines = ['%s:%s/%s = 0x%08x' % (app_package, kind, name, value)
             for (kind, name), value in sorted(given_r_ids(base).items(), key=lambda kv: kv[1])]
    path = os.path.join(build, 'stable-ids.txt')
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')
    return path


def compile_res(res, out):
    """aapt2 compile of one res folder into a zip of flat files, redone when a file changed."""
    newest = max((os.path.getmtime(os.path.join(d, f)) for d, _, fs in os.walk(res) for f in fs), default=0)
    if not os.path.exists(out) or os.path.getmtime(out) < max(newest, os.path.getmtime(res)):
        subprocess.run(['aapt2', 'compile', '--dir', res, '-o', out], check=True)
    return out


def run_aapt(base, build, app_package):
    flat = os.path.join(build, 'res-flat')
    os.makedirs(flat, exist_ok=True)
    libs, packages = [], []
    for d in aar_dirs(build):
        man = os.path.join(d, 'AndroidManifest.xml')
        package = manifest_package(man) if os.path.exists(man) else ''
        # Firebase's AndroidX AARs bring classes only: their resources clash with the support library's
        if not package or package.startswith('androidx.'):
            continue
        packages.append(package)
        res = os.path.join(d, 'res')
        if os.path.isdir(res) and os.listdir(res):
            libs.append(compile_res(res, os.path.join(flat, os.path.basename(d) + '.zip')))
    app = compile_res(os.path.join(base, 'src/main/res'), os.path.join(flat, 'app.zip'))
    gen = os.path.join(build, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(build, 'resources.ap_')
    cmd = ['aapt2', 'link', '-o', apk, '--manifest', os.path.join(base, 'src/main/AndroidManifest.xml'),
           '-I', FRAMEWORK, '--java', gen, '--auto-add-overlay', '--no-version-vectors',
           '--stable-ids', write_stable_ids(base, build, app_package),
           '--extra-packages', ':'.join(EXTRA_APP_PACKAGES + sorted(set(packages)))]
    for flat_zip in libs + [app]:  # overlays: an AAR repeats the values of those it depends on; the app's win
        cmd += ['-R', flat_zip]
    subprocess.run(cmd, check=True)
    config = os.path.join(build, 'test-config', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(base, 'src/main/AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % os.path.join(base, 'src/main/assets'))
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_custom_package=%s\n' % app_package)


def main():
    base, build, excludes_file, app_package = sys.argv[1:5]
    os.makedirs(build, exist_ok=True)
    copy_sources(base, build, excludes_file)
    extract_aar_classes(build)
    os.makedirs(os.path.join(build, 'classes'), exist_ok=True)
    subprocess.run(['bash', os.path.join(base, 'stubs/native/build.sh'), os.path.join(build, 'native')], check=True)
    run_aapt(base, build, app_package)


if __name__ == '__main__':
    main()
