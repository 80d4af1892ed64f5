#!/usr/bin/env python3
"""The Android part of the Maven build, run by exec-maven-plugin in generate-sources.

- puts the classes of the AAR libraries (copied by maven-dependency-plugin into target/aars and
  target/test-aars) into target/classes and target/test-classes, where the compilers and the tests see them;
- copies the libraries' res, rewritten for Debian's (older) aapt, and runs aapt over src/main/res and them:
  R.java for the app and for every library package that has an R.txt, and target/resources.ap_;
- writes com/android/tools/test_config.properties, which Robolectric reads outside Gradle.

Usage: android.py FRAMEWORK_RES_APK
"""
import glob
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
RES = os.path.join(ROOT, 'src', 'main', 'res')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
PACKAGE = 'cz.fensarix.app'


def extract_classes(aar, out):
    """The classes of an AAR's classes.jar and libs/*.jar, unpacked into out."""
    for entry in aar.namelist():
        if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
            with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                for name in jar.namelist():
                    if not name.endswith('/') and name != 'META-INF/MANIFEST.MF':
                        jar.extract(name, out)


def framework_attributes(framework):
    dump = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+)', dump))


def rewrite(text, is_values, macros, known_attrs):
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    if is_values:
        text = re.sub(r'<macro name="[^"]*">[^<]*</macro>', '', text)
        text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]*)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', text)
        text = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"', r'<attr name="\1"', text)
        # attributes newer than the framework aapt links against
        text = re.sub(r'<attr name="android:(\w+)"\s*/>',
                      lambda m: m.group(0) if m.group(1) in known_attrs else '', text)
        text = re.sub(r'<dimen name="([^"]*)">(\d+%)</dimen>',
                      r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    else:
        text = text.replace('"@id/', '"@+id/')
    return text


def too_new(folder):
    m = re.search(r'-v(\d+)$', folder)
    return m is not None and int(m.group(1)) >= 31


def library_resources(aars, known_attrs):
    """Each library's res under target/aar-res/<name>, rewritten for aapt; returns (res dirs, packages)."""
    out_root = os.path.join(TARGET, 'aar-res')
    shutil.rmtree(out_root, ignore_errors=True)
    macros = {}
    for aar in aars.values():
        for entry in aar.namelist():
            if entry.startswith('res/values') and entry.endswith('.xml'):
                text = aar.read(entry).decode('utf-8')
                for name, value in re.findall(r'<macro name="([^"]*)">([^<]*)</macro>', text):
                    macros[name] = value
    dirs, packages = [], {}
    for key, aar in sorted(aars.items()):
        names = aar.namelist()
        if 'R.txt' in names and aar.read('R.txt').strip():
            manifest = aar.read('AndroidManifest.xml').decode('utf-8')
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            symbols = re.findall(r'^int(?:\[\])? (\w+) (\w+) ', aar.read('R.txt').decode('utf-8'), re.M)
            packages.setdefault(package, set()).update(symbols)
        entries = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if not entries:
            continue
        res_dir = os.path.join(out_root, key, 'res')
        for entry in entries:
            folder = entry.split('/')[1]
            if too_new(folder):
                continue
            dest = os.path.join(out_root, key, entry)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            data = aar.read(entry)
            if entry.endswith('.xml'):
                data = rewrite(data.decode('utf-8'), folder.startswith('values'), macros, known_attrs).encode('utf-8')
            with open(dest, 'wb') as f:
                f.write(data)
        dirs.append(res_dir)
    return dirs, packages


def library_r_classes(symbols_file, packages, out):
    """R.java for each library package: the symbols of its R.txt, with the ids of the linked table."""
    table = {}
    for line in open(symbols_file):
        kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
        table[(rtype, name)] = (kind, value)
    for package, symbols in packages.items():
        if package == PACKAGE:
            continue
        types = {}
        for rtype, name in sorted(symbols):
            if (rtype, name) in table:
                kind, value = table[(rtype, name)]
                types.setdefault(rtype, []).append('    public static %s %s = %s;' % (kind, name, value))
        folder = os.path.join(out, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, 'R.java'), 'w') as f:
            f.write('package %s;\n\npublic final class R {\n' % package)
            for rtype, fields in types.items():
                f.write('  public static final class %s {\n%s\n  }\n' % (rtype, '\n'.join(fields)))
            f.write('}\n')


def open_aars(folder):
    return {os.path.basename(p)[:-4]: zipfile.ZipFile(p) for p in sorted(glob.glob(os.path.join(folder, '*.aar')))}


def unpack_libraries(folder, classes_out):
    """Unpacks the AARs again, into an emptied folder, only when the set of AARs changed."""
    aars = open_aars(folder)
    stamp = os.path.join(folder, '.unpacked')
    listing = '\n'.join(aars)
    if not os.path.exists(stamp) or open(stamp).read() != listing:
        shutil.rmtree(classes_out, ignore_errors=True)
        for aar in aars.values():
            extract_classes(aar, classes_out)
        with open(stamp, 'w') as f:
            f.write(listing)
    return aars


def main():
    framework = sys.argv[1]
    aars = unpack_libraries(os.path.join(TARGET, 'aars'), os.path.join(TARGET, 'classes'))
    unpack_libraries(os.path.join(TARGET, 'test-aars'), os.path.join(TARGET, 'test-classes'))

    res_dirs, packages = library_resources(aars, framework_attributes(framework))
    r_out = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out)
    apk = os.path.join(TARGET, 'resources.ap_')
    symbols = os.path.join(TARGET, 'r-symbols')
    os.makedirs(symbols, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', framework,
           '-J', r_out, '-F', apk, '--output-text-symbols', symbols]
    for res in ([RES] if os.path.isdir(RES) else []) + res_dirs:
        cmd += ['-S', res]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    subprocess.run(cmd, check=True)
    library_r_classes(os.path.join(symbols, 'R.txt'), packages, r_out)

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (MANIFEST, apk, PACKAGE))
        if os.path.isdir(ASSETS):
            f.write('android_merged_assets=%s\n' % ASSETS)


if __name__ == '__main__':
    main()
